/*
 * View contract for a commodity page: callbacks for detail images, size lists, payment text and
 * add-to-cart, each given a CommodityDetail list, plus the collect state and a broadcast.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.entry.CommodityImage;

import java.util.ArrayList;

public interface ICommodityView {

    void showContent();

    void showDetailImage(ArrayList<CommodityImage> commodityImages);

    void showDetailSize(ArrayList<CommodityDetail> commodityDetails);

    void showPayDesc(ArrayList<CommodityDetail> commodityDetails);

    void showAddCar(ArrayList<CommodityDetail> commodityDetails);

    void showCollect(Boolean collectState);

    void sendBroadAddCart();
}
