package com.pelnemex.mirrorcast.screencast.process;

import android.os.Build;

import com.pelnemex.mirrorcast.screencast.mgr.ThreadPoolManager;
import com.pelnemex.mirrorcast.screencast.servlet.PptSocketServlet;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoSender {
    private static String poolName = "MSG_PPT_SINGLE_POOL_NAME";

    public void postToPool(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadPoolManager.getPool(poolName).execute(runnable);
    }

    private static class InstanceHolder {
        public static final PhoneInfoSender INSTANCE = new PhoneInfoSender();
    }


    private  PhoneInfoSender() {
    }

    public static PhoneInfoSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void sendMessageAsync(String msg) {
        if (null == msg) {
            return;
        }
        postToPool(new Runnable() {
            @Override
            public void run() {
                PptSocketServlet.sendMessage(msg);
            }
        });
    }

    public void sendPhoneInfo() {
        String manuFacturer = android.os.Build.MANUFACTURER;//手机制造商
        String modelType = android.os.Build.MODEL;//手机型号
        String brand = Build.BRAND;
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "RespPhoneInfo");
            json.put("ShowName", "DemoCast[" + modelType + "]");
            json.put("Manufacturer", manuFacturer);
            json.put("Model", modelType);
            json.put("Brand", brand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageAsync(json.toString());
    }

}
