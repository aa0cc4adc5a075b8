package com.pelnemex.dlnasdk.dmp;

/**
 * Element type of DeviceList's lists; nothing reads or writes a member of it.
 */
public class DlnaDevice {
}
