/*
 * View contract for addresses: one call delivers the Address list, and the other carries no data.
 */
package com.cyremex.mayixuanmei.mvp.view;

import com.cyremex.mayixuanmei.entry.Address;

import java.util.List;

public interface IAddressView {

    void showAddress(List<Address> addressList);

    void updateAddress();
}
