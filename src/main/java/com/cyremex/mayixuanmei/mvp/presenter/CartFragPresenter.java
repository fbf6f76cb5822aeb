/*
 * Drives the cart screen: CartFragmentModel fetches, deletes and updates cart items, and each
 * callback turns the outcome into a call on ICartFragView. Fetched cart data is parsed by Gson
 * into one AppUserCartMix. showContent and refreshContent make the same request and differ only in
 * which view method gets the result. A successful delete re-runs showContent, so the view is
 * redrawn from freshly fetched data rather than changed locally.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import com.cyremex.mayixuanmei.entry.AppUserCartMix;
import com.cyremex.mayixuanmei.http.CallBack;
import com.cyremex.mayixuanmei.mvp.model.CartFragmentModel;
import com.cyremex.mayixuanmei.mvp.view.ICartFragView;
import com.cyremex.mayixuanmei.utils.CommonUtil;

import java.util.List;

public class CartFragPresenter {
    ICartFragView mICartFragView;
    CartFragmentModel mCartFragmentModel;
    public CartFragPresenter(ICartFragView iCartFragView) {
        mICartFragView = iCartFragView;
        mCartFragmentModel = new CartFragmentModel();
    }


    /**
     * 显示内容
     */
    public void showContent(final String uid) {
        mCartFragmentModel.getCartData(uid, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                AppUserCartMix CartMix;
                if (data != null) {
                    // The JSON text comes from data.toString(); null data skips the view call
                    // entirely.
                    CartMix = CommonUtil.getGson().fromJson(data.toString(), AppUserCartMix.class);

                    mICartFragView.showContent(CartMix);
                }
            }

            @Override
            public void onFailure(String Msg) {
                mICartFragView.showFaile(Msg);
            }
        });
    }

    /**
     * Same fetch and parse as showContent, but the result goes to the view's refreshContent.
     */
    public void refreshContent(String uid) {
        mCartFragmentModel.getCartData(uid, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                AppUserCartMix CartMix;
                if (data != null) {
                    CartMix = CommonUtil.getGson().fromJson(data.toString(), AppUserCartMix.class);

                    mICartFragView.refreshContent(CartMix);
                }
            }

            @Override
            public void onFailure(String Msg) {
                mICartFragView.showFaile(Msg);
            }
        });
    }

    /**
     * 删除购物车商品
     */
    public void DeleteCart(String CartId, final String uid) {
        // Only CartId goes to the model; uid is kept for the showContent call that reloads the
        // cart after a successful delete.
        mCartFragmentModel.DeleteCart(CartId, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                showContent(uid);
            }

            @Override
            public void onFailure(String Msg) {
                mICartFragView.showFaile(Msg);
            }
        });
    }

    /**
     * 修改
     */
    public void updataCart(List<String> items, List<Integer> counts){
        // The model receives items and counts as two lists. The view learns only success or
        // failure, and the cart is not reloaded here.
        mCartFragmentModel.UpdataCart(items, counts, new CallBack() {
            @Override
            public void onSuccess(Object data) {
                mICartFragView.showUpdateSucc();
            }

            @Override
            public void onFailure(String Msg) {
                mICartFragView.showUpdateFail();
            }
        });
    }

}
