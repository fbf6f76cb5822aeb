/*
 * View contract for commodity search: a result list, or an empty-result call.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.CommodityBasic;

import java.util.ArrayList;

public interface ISearchView {

    void showResult(ArrayList<CommodityBasic> result);

    void showResultNull();
}
