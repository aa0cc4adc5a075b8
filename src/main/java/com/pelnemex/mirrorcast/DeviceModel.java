/*
 * Describes a device: its name, address, port, hardware details, type, link type, message and
 * version. It converts to and from JSON using upper-case keys such as "IP" and "DEVICE_ID".
 * fromJson reads only the keys present, and toJson and toMap write the same key set.
 * toDeviceInfoJson adds the screen size held by MirrorCastApplication. extra travels only through
 * its getter and setter.
 */
package com.pelnemex.mirrorcast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModel{
    private String name;
    private String ip;
    private String id;
    private String serverDate;
    /**
     * Stays 3 unless it is set, or read from a "DEVICETYPE" key.
     */
    private int deviceType = 3;

    private int linkType;
    private int port;
    private String device;
    private String manufacturer;
    private String brand;//品牌
    private String model;//设备型号
    private String msg;
    private int version;

    /**
     * Not part of toString, fromJson, toJson or toMap, so it is lost in any JSON round trip.
     */
    private String extra = "";

    /**
     * Leaves out serverDate, msg, version and extra.
     */
    @Override
    public String toString() {
        return "DeviceModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", device='" + device + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", linkType=" + linkType +
                ", deviceType=" + deviceType +
                '}';
    }

    /**
     * Only keys that are present overwrite fields; absent keys keep the current values. Keys are
     * read in a fixed order, and the first JSONException, such as a non-numeric "PORT", stops the
     * rest. In that case IP through DEVICE_ID stay updated, while NAME, DEVICETYPE, LINKTYPE, MSG
     * and VERSION are not read. A null json throws from has.
     */
    public void fromJson(JSONObject json) {
        try {
            if (json.has("IP"))
                ip = json.getString("IP");

            if (json.has("SERVER_DATE"))
                serverDate = json.getString("SERVER_DATE");

            if (json.has("DEVICE"))
                device = json.getString("DEVICE");

            if (json.has("MANUFACTURER"))
                manufacturer = json.getString("MANUFACTURER");

            if (json.has("BRAND"))
                brand = json.getString("BRAND");

            if (json.has("MODEL"))
                model = json.getString("MODEL");

            if (json.has("DEVICE_ID"))
                id = json.getString("DEVICE_ID");

            if (json.has("PORT"))
                port = json.getInt("PORT");

            if (json.has("NAME"))
                name = json.getString("NAME");

            if (json.has("DEVICETYPE"))
                deviceType = json.getInt("DEVICETYPE");
            if (json.has("LINKTYPE"))
                linkType = json.getInt("LINKTYPE");
            if (json.has("MSG"))
                msg = json.getString("MSG");
            if (json.has("VERSION"))
                version = json.getInt("VERSION");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same keys fromJson reads, so fromJson(toJson()) restores every field but extra.
     * Android's JSONObject removes a key when given a null value, so string fields that were never
     * set are left out; the int fields are always written.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DEVICE_ID", id);
            jsonObject.put("SERVER_DATE", serverDate);
            jsonObject.put("NAME", name);
            jsonObject.put("IP", ip);
            jsonObject.put("PORT", port);

            jsonObject.put("DEVICE", device);
            jsonObject.put("MANUFACTURER", manufacturer);
            jsonObject.put("BRAND", brand);
            jsonObject.put("MODEL", model);
            jsonObject.put("DEVICETYPE", deviceType);
            jsonObject.put("LINKTYPE", linkType);
            jsonObject.put("MSG", msg);
            jsonObject.put("VERSION", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * toJson plus this device's screen size (WIDTH, HEIGHT), as a peer reads NotifyDeviceInfo.
     */
    public JSONObject toDeviceInfoJson() throws JSONException {
        // WIDTH and HEIGHT are 0 until MirrorCastApplication has measured the screen.
        JSONObject jsonObject = toJson();
        jsonObject.put("WIDTH", MirrorCastApplication.screenW);
        jsonObject.put("HEIGHT", MirrorCastApplication.screenH);
        return jsonObject;
    }

    /**
     * Uses the same keys as toJson, but null fields stay in the map as null values. Numbers become
     * decimal strings, e.g. port 8080 becomes "8080".
     */
    public Map<String,String> toMap(){
        Map<String,String> map = new HashMap<>();
        map.put("DEVICE_ID",id);
        map.put("SERVER_DATE", serverDate);
        map.put("NAME",name);
        map.put("IP",ip);
        map.put("PORT",Integer.toString(port));

        map.put("DEVICE",device);
        map.put("MANUFACTURER", manufacturer);
        map.put("BRAND", brand);
        map.put("MODEL", model);

        map.put("DEVICETYPE", Integer.toString(deviceType));
        map.put("LINKTYPE", Integer.toString(linkType));
        map.put("MSG", msg);
        map.put("VERSION", Integer.toString(version));

        return map;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
