/*
 * Fetches one page of stock records for a store through DeleteStockModel and hands the parsed
 * DeleteStockMix list to an IDeleteStockView, or a load-failed message when the request or the
 * parsing fails.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.DeleteStockMix;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.mvp.model.DeleteStockModel;
import com.cyremex.mayixuanmei.mvp.view.IDeleteStockView;
import com.cyremex.mayixuanmei.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteStockPresenter {
    IDeleteStockView mDeleteStockView;
    DeleteStockModel mDeleteStockModel;

    public DeleteStockPresenter(IDeleteStockView deleteStockView) {
        mDeleteStockView = deleteStockView;
        mDeleteStockModel = new DeleteStockModel();
    }

    public void showContent(String content, String storeID, int pageIndex, int size) {
        mDeleteStockModel.getData(content, storeID, pageIndex, size, new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The reply is cast to JSONObject and the JSON text held under "records" is
                    // parsed by Gson into the list; if that key is absent, getString throws
                    // JSONException and the catch shows the load-failed message.
                    List<DeleteStockMix> deleteStockMixList= CommonUtil.getGson().fromJson(((JSONObject)result).getString("records"),new TypeToken<List<DeleteStockMix>>(){}.getType());
                    mDeleteStockView.showContent(deleteStockMixList);
                    // The list is given to the view before this check, so on an empty or null
                    // result the view first receives that list and then the no-more-data message.
                    if (deleteStockMixList==null||deleteStockMixList.size()==0)
                    mDeleteStockView.showFaile("没有更多的数据了");
                } catch (JSONException e) {
                    mDeleteStockView.showFaile("数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                mDeleteStockView.showFaile("数据加载失败");
            }
        });
    }
}
