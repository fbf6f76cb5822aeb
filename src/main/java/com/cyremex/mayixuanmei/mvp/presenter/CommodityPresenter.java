/*
 * Fetches product data through CommodityModel and hands parts of it to ICommodityView: images and
 * details for the detail page, details for the pay and add-to-cart views, plus adding to the cart
 * and the collected state. showDetailImages, showPay and showAddCart each make their own
 * getShopProperties request. Each reads the JSONObject it returns, pulls the "commodityImages"
 * and/or "commodityDetails" arrays, and turns them into lists with Gson. No state is shared
 * between calls beyond the view and model set in the constructor. Failures of those three fetches
 * and of AddCart lead to no view call.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.CommodityDetail;
import com.cyremex.mayixuanmei.entry.CommodityImage;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.mvp.model.CommodityModel;
import com.cyremex.mayixuanmei.mvp.view.ICommodityView;
import com.cyremex.mayixuanmei.utils.CommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityPresenter {

    ICommodityView mICommodityView;
    CommodityModel mCommodityModel;

    public CommodityPresenter(ICommodityView iCommodityView) {
        mICommodityView = iCommodityView;
        mCommodityModel = new CommodityModel();
    }

    /**
     * One response feeds two view calls. The images and details arrays are read independently, so
     * a missing key skips only its own view call.
     */
    public void showDetailImages(String commodityId) {
        mCommodityModel.getShopProperties(commodityId, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    JSONObject jsonObject = (JSONObject) data;
                    JSONArray jsonArray = null;
                    try {
                        // getJSONArray throws when the key is absent or not an array; the catch
                        // leaves jsonArray null, so the check below skips showDetailImage.
                        jsonArray = jsonObject.getJSONArray("commodityImages");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null) {
                        // The anonymous TypeToken keeps the ArrayList<CommodityImage> element type
                        // that Gson needs to build typed elements.
                        ArrayList<CommodityImage> commodityImages = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<CommodityImage>>() {
                        }.getType());
                        mICommodityView.showDetailImage(commodityImages);
                    }
                    // Read even when the images array was missing, because the first catch does
                    // not return.
                    JSONArray detailsArray = null;
                    try {
                        detailsArray = jsonObject.getJSONArray("commodityDetails");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (detailsArray != null) {
                        ArrayList<CommodityDetail> commodityDetails = CommonUtil.getGson().fromJson(detailsArray.toString(), new TypeToken<ArrayList<CommodityDetail>>() {
                        }.getType());
                        mICommodityView.showDetailSize(commodityDetails);
                    }
                }
            }

            @Override
            public void onFailure(String Msg) {

            }
        });
    }

    /**
     * Reads only commodityDetails and passes the list to showPayDesc; the rest of the response is
     * not used.
     */
    public void showPay(String commodityId) {
        mCommodityModel.getShopProperties(commodityId, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    JSONObject jsonObject = (JSONObject) data;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = jsonObject.getJSONArray("commodityDetails");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null) {
                        ArrayList<CommodityDetail> commodityDetails = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<CommodityDetail>>() {
                        }.getType());
                        mICommodityView.showPayDesc(commodityDetails);
                    }
                }
            }

            @Override
            public void onFailure(String Msg) {

            }
        });
    }

    /**
     * Same steps as showPay, except the list goes to showAddCar.
     */
    public void showAddCart(String commodityId) {
        mCommodityModel.getShopProperties(commodityId, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    JSONObject jsonObject = (JSONObject) data;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = jsonObject.getJSONArray("commodityDetails");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonArray != null) {
                        ArrayList<CommodityDetail> commodityDetails = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<CommodityDetail>>() {
                        }.getType());
                        mICommodityView.showAddCar(commodityDetails);
                    }

                }
            }

            @Override
            public void onFailure(String Msg) {

            }
        });
    }

    public void AddCart(String uid, String commodityId, String propertyId, int quantity) {
        mCommodityModel.addCart(uid, commodityId, propertyId, quantity, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                // Success only triggers the view's add-cart broadcast; the response data is not
                // read.
                mICommodityView.sendBroadAddCart();
            }

            @Override
            public void onFailure(String Msg) {

            }
        });
    }


    /**
     * 返回是否被收藏过
     *
     * @param uId
     * @param commodityId
     */
    public void Collect_State(String uId, String commodityId) {
        // The callback path alone decides the answer: any success shows the product as collected,
        // and any failure shows it as not collected, whatever the message.
        mCommodityModel.Search_Collect(uId, commodityId, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                mICommodityView.showCollect(true);
            }

            @Override
            public void onFailure(String Msg) {
                mICommodityView.showCollect(false);
            }
        });
    }

    /**
     * 更新收藏情况
     *
     * @param uId
     * @param commodityId
     */
    public void updataCollect(String uId, String commodityId, int state) {
        // No callback is passed, so the view hears nothing back; the meaning of state is left to
        // the model.
        mCommodityModel.addCollectState(uId, commodityId, state);
    }
}
