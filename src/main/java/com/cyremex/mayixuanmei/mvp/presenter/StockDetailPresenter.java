/*
 * Requests one page of stock records through DeleteStockModel, the same model DeleteStockPresenter
 * uses, and feeds the resulting DeleteStockMix list into an IStockDetailView, falling back to a
 * failure message on a bad reply or a failed request.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.DeleteStockMix;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.mvp.model.DeleteStockModel;
import com.cyremex.mayixuanmei.mvp.view.IStockDetailView;
import com.cyremex.mayixuanmei.utils.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockDetailPresenter {
    IStockDetailView mStockDetailView;
    DeleteStockModel mDeleteStockModel;

    public StockDetailPresenter(IStockDetailView stockDetailView) {
        mStockDetailView = stockDetailView;
        mDeleteStockModel = new DeleteStockModel();
    }

    public void showContent(String content, String storeID, int pageIndex, int size) {
        mDeleteStockModel.getData(content, storeID, pageIndex, size, new HttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Gson parses the string stored under "records" in the JSON reply; a missing
                    // key makes getString throw JSONException, which is handled by the catch
                    // below.
                    List<DeleteStockMix> deleteStockMixList= CommonUtil.getGson().fromJson(((JSONObject)result).getString("records"),new TypeToken<List<DeleteStockMix>>(){}.getType());
                    mStockDetailView.showContent(deleteStockMixList);
                    // A null or zero-size list is still passed to the view first, and only then
                    // followed by the no-more-data message.
                    if (deleteStockMixList==null||deleteStockMixList.size()==0)
                    mStockDetailView.showFaile("没有更多的数据了");
                } catch (JSONException e) {
                    mStockDetailView.showFaile("数据加载失败");
                }
            }

            @Override
            public void onFailure(int errorType, String message) {
                // Every request failure shows the same load-failed text, whatever its errorType or
                // message.
                mStockDetailView.showFaile("数据加载失败");
            }
        });
    }
}
