/*
 * Loads a user's addresses through AddressModel and passes them to an IAddressView as a list of
 * Address objects. showAddress starts the request, and the listener finishes the work when the
 * model reports back.
 */
package com.cyremex.mayixuanmei.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.cyremex.mayixuanmei.entry.Address;
import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.mvp.model.AddressModel;
import com.cyremex.mayixuanmei.mvp.view.IAddressView;
import com.cyremex.mayixuanmei.utils.CommonUtil;

import java.util.List;

import org.json.JSONArray;

public class AddressPresenter {

    private IAddressView mIAddressView;
    private AddressModel mAddressModel;

    public AddressPresenter(IAddressView iAddressView){
        mIAddressView = iAddressView;
        mAddressModel = new AddressModel();
    }

    public void showAddress(String uid, String addressId){
        mAddressModel.getAddress(uid, addressId, new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                // When data is null, the view gets no call, and onFailure below also leaves the
                // view untouched.
                if (data != null) {
                    JSONArray jsonArray = (JSONArray) data;
                    // Gson reads the array's JSON text into a List<Address>; the TypeToken
                    // subclass carries the element type that a plain class literal cannot.
                    List<Address> addresses = CommonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<Address>>() {
                    }.getType());
                    mIAddressView.showAddress(addresses);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
}
