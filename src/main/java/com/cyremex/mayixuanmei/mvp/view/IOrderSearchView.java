/*
 * View contract for order search: results with a loading type, or the empty case.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.AppOrderDetailMix;

import java.util.ArrayList;

public interface IOrderSearchView {

    void showResult(ArrayList<AppOrderDetailMix> result, int loadingType);

    void showResultNull();
}
