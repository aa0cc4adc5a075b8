/*
 * Callbacks for device discovery: found devices with key-value details, lost devices by IP
 * address.
 */
package com.melvovan.wxcastprotocol;

import java.util.Map;

public interface OnDiscoverDeviceListener{

    void onDeviceFound(String data, Map<String, String> map);

    void onDeviceLost(String ipAddress);
}
