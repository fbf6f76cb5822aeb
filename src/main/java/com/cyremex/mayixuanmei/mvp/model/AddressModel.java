/*
 * Chooses between the all-addresses URL and the single-address URL and sends a GET through
 * requestList.
 */
package com.cyremex.mayixuanmei.mvp.model;

import com.cyremex.mayixuanmei.http.HttpListener;
import com.cyremex.mayixuanmei.http.RequestManager;
import com.cyremex.mayixuanmei.utils.Config;

public class AddressModel {

    private String BASE_ADDRESS_URI = Config.baseAddressURL;
    private String FIND_ADDRESS_URI = Config.userAddressFind;

    public void getAddress(String userId, String addressId, HttpListener listener) {

        String url = null;

        // A null or empty addressId gives base URL + userId. Otherwise, userId 7 with addressId 3
        // gives find URL + "7/3".
        if (addressId == null || "".equals(addressId)) {

            //查询所有
            url = BASE_ADDRESS_URI + userId;
        } else {

            //查询相对应的地址信息
            url = FIND_ADDRESS_URI + userId + "/" + addressId;
        }

        RequestManager.requestList(url, listener, "get", "");
    }

}
