/*
 * Describes a remote device that announces itself to the receiver, filled either from a map of raw
 * byte values or from a JSON object that uses the same upper-case key names. Both update methods
 * overwrite only fields whose key is present, so a model can be updated in steps and keeps earlier
 * values for absent keys. A numeric value that fails to parse leaves the previous value in place.
 */
package com.pelnemex.amcastreceiver.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDeviceModel {

    /**
     * 设备唯一标识
     */
    private String id;

    /**
     * 设备名称
     */
    private String name;

    /**
     * 设备IP
     */
    private String ip;

    /**
     * 服务器端口
     */
    private int port;

    /**
     * Filled from the DEVICE key and by setDevice; this class has no getter for it.
     */
    private String device;

    /**
     * 制造商名称
     */
    private String manufacturer;

    /**
     * 品牌
     */
    private String brand;

    /**
     * 设备模型号
     */
    private String model;

    /**
     * 连接类型
     */
    private int linkType;

    /**
     * 是否准备就绪
     */
    private boolean ready;

    /**
     * 设备尺寸，高
     */
    private int height;

    /**
     * 设备尺寸，宽
     */
    private int width;

    private String serverDate;
    /**
     * Starts at 0 and changes only when VERSION parses as an integer or setVersion is called.
     */
    private int version;

    /**
     * 设备类型
     */
    private int deviceType = 3;

    /**
     * Free-form text taken from the MSG key and shown by toString.
     */
    private String msg;

    /**
     * Starts at 25333 and changes only through setDefaultPort; it is separate from port, which the
     * update methods fill.
     */
    private int defaultPort = 25333;

    private String tag = "";

    /**
     * Starts at -1 until setPosition is called.
     */
    private int position = -1;

    /**
     * 字节转字符串，失败时返回空串
     */
    private String decodeBytes(byte[] bytes) {
        // Uses the platform default charset. A null array makes the String constructor throw,
        // which is caught, so the result is then the empty string.
        String result = "";
        try {
            result = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从字节表中读取参数
     */
    public void updateFromMap(Map<String, byte[]> map) {
        // Each text field is replaced only when its key exists with a non-null value.
        if (map.containsKey("IP") && null != map.get("IP")) {
            this.ip = decodeBytes(map.get("IP"));
        }

        if (map.containsKey("DEVICE") && null != map.get("DEVICE")) {
            this.device = decodeBytes(map.get("DEVICE"));
        }

        // Only key presence is checked here, so a null value reaches decodeBytes and serverDate
        // becomes the empty string.
        if (map.containsKey("SERVER_DATE")) {
            this.serverDate = decodeBytes(map.get("SERVER_DATE"));
        }

        if (map.containsKey("MANUFACTURER") && null != map.get("MANUFACTURER")) {
            this.manufacturer = decodeBytes(map.get("MANUFACTURER"));
        }

        if (map.containsKey("BRAND") && null != map.get("BRAND")) {
            this.brand = decodeBytes(map.get("BRAND"));
        }

        if (map.containsKey("MODEL") && null != map.get("MODEL")) {
            this.model = decodeBytes(map.get("MODEL"));
        }

        if (map.containsKey("DEVICE_ID") && null != map.get("DEVICE_ID")) {
            this.id = decodeBytes(map.get("DEVICE_ID"));
        }

        // Integer.valueOf rejects spaces and stray characters, so a value such as "80 " or "80a"
        // throws, the error is caught, and port keeps its old value.
        if (map.containsKey("PORT") && null != map.get("PORT")) {
            String temp = decodeBytes(map.get("PORT"));
            try {
                this.port = Integer.valueOf(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // WIDTH and HEIGHT are parsed separately, so one can update while the other fails.
        if (map.containsKey("WIDTH") && null != map.get("WIDTH")) {
            String temp = decodeBytes(map.get("WIDTH"));
            try {
                this.width = Integer.valueOf(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map.containsKey("HEIGHT") && null != map.get("HEIGHT")) {
            String temp = decodeBytes(map.get("HEIGHT"));
            try {
                this.height = Integer.valueOf(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map.containsKey("NAME") && null != map.get("NAME")) {
            this.name = decodeBytes(map.get("NAME"));
        }

        if (map.containsKey("MSG") && null != map.get("MSG")) {
            this.msg = decodeBytes(map.get("MSG"));
        }
        // A DEVICETYPE that parses replaces the default of 3, even with 0.
        if (map.containsKey("DEVICETYPE") && null != map.get("DEVICETYPE")) {
            String temp = decodeBytes(map.get("DEVICETYPE"));
            try {
                this.deviceType = Integer.valueOf(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With a null value, decodeBytes returns the empty string, which fails to parse, so
        // version stays unchanged.
        if (map.containsKey("VERSION")) {
            String temp = decodeBytes(map.get("VERSION"));
            try {
                this.version = Integer.valueOf(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从 JSON 中读取参数
     */
    public void updateFromJson(JSONObject json) {
        // One try block covers every key, so the first JSONException from a getString call skips
        // all keys after it, while fields already set stay set. The order of these checks
        // therefore decides which fields survive a bad value.
        try {
            if (json.has("IP")) {
                this.ip = json.getString("IP");
            }

            if (json.has("DEVICE")) {
                this.device = json.getString("DEVICE");
            }

            if (json.has("MANUFACTURER")) {
                this.manufacturer = json.getString("MANUFACTURER");
            }

            if (json.has("BRAND")) {
                this.brand = json.getString("BRAND");
            }

            if (json.has("MODEL")) {
                this.model = json.getString("MODEL");
            }

            if (json.has("DEVICE_ID")) {
                this.id = json.getString("DEVICE_ID");
            }

            if (json.has("SERVER_DATE")) {
                this.serverDate = json.getString("SERVER_DATE");
            }

            if (json.has("PORT")) {
                // optInt uses the current value as its fallback, so a value that cannot become an
                // int leaves port unchanged instead of zeroing it.
                this.port = json.optInt("PORT", this.port);
            }

            if (json.has("NAME")) {
                this.name = json.getString("NAME");
            }

            if (json.has("DEVICETYPE")) {
                this.deviceType = json.optInt("DEVICETYPE", this.deviceType);
            }

            if (json.has("MSG")) {
                this.msg = json.getString("MSG");
            }

            if (json.has("VERSION")) {
                this.version = json.optInt("VERSION", this.version);
            }

            if (json.has("WIDTH")) {
                this.width = json.optInt("WIDTH", this.width);
            }

            if (json.has("HEIGHT")) {
                this.height = json.optInt("HEIGHT", this.height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Includes the identity, address, link and type fields plus msg, but not width, height,
        // ready, version, server date or position.
        return "AndroidDeviceModel{" +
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
                ", msg='" + msg + '\'' +
                '}';
    }

    private int extra;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getPosition() {
        return position;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getLinkType() {
        return linkType;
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

    public int getWidth() {
        return width;
    }

    public boolean isReady() {
        return ready;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public void setDefaultPort(int defaultPort) {
        this.defaultPort = defaultPort;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
