/*
 * Static lists of devices, search results and connected devices plus a count, shared without an
 * instance; nothing here keeps deviceCount in step with the lists.
 */
package com.pelnemex.dlnasdk.application;

import com.pelnemex.dlnasdk.dmp.DlnaDevice;

import java.util.ArrayList;

public class DeviceList {
    public static int deviceCount = 0;
    public static ArrayList<DlnaDevice> devices = new ArrayList<DlnaDevice>();
    public static ArrayList<DlnaDevice> searchResults = new ArrayList<DlnaDevice>();
    public static ArrayList<DlnaDevice> connectedDevices = new ArrayList<DlnaDevice>();
}
