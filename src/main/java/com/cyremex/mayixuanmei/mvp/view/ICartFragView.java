/*
 * View contract for the cart: show or refresh an AppUserCartMix, report a failure message, and
 * report update success or failure.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.AppUserCartMix;

public interface ICartFragView {

    void showContent(AppUserCartMix appUserCartMix);

    void refreshContent(AppUserCartMix appUserCartMix);

    void showFaile(String msg);

    void showUpdateSucc();

    void showUpdateFail();
}
