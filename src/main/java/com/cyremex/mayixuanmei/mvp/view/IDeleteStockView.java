/*
 * View contract that receives DeleteStockMix records, a failure message, or a call to go to login.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.DeleteStockMix;

import java.util.List;

public interface IDeleteStockView {

    void showContent(List<DeleteStockMix> deleteStockMixList);

    void showFaile(String msg);

    void GotoLogin();
}
