/*
 * Turns phone call state changes into JSON messages sent to a server channel. When a broadcast
 * other than a new outgoing call arrives, onReceive registers the phoneStateListener field with
 * the TelephonyManager. The listener then gets ringing, idle and off-hook events together with the
 * caller's number. For each event it checks the shared lastCallState and lastCallTime fields to
 * drop a quick repeat and records the new state. It then builds a ReceiveCalling object with a
 * numeric state code and an optional contact name, and passes its text to
 * ChannelSocketServlet.sendMessage.
 */
package com.pelnemex.mirrorcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.mirrorcast.util.ContactUtil;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps deduplication state for each instance. The listener inner class reads and writes the same
 * two fields, so all three call states share one throttle.
 */
public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Wall-clock time in milliseconds of the last event that passed the throttle; it stays 0 until
     * the first such event.
     */
    long lastCallTime=0;
    /** Call state of the last reported event, or -1 before any event has been reported. */
    int lastCallState=-1;
    /**
     * Created once per receiver instance, so repeated registrations in onReceive pass the same
     * listener object.
     */
    PhoneStateListener phoneStateListener=new PhoneStateListener(){


        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Events without a number stop here before the throttle fields are touched, so they
            // send no message and do not reset the 2000 ms window.
            if(TextUtils.isEmpty(incomingNumber)){
                return;
            }
            // Each branch maps the platform state to the State value that is sent: ringing to 2,
            // idle to 1 and off-hook to 3.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: //响铃:来电号码
                    System.out.println("响铃:来电号码" + incomingNumber);

                    long nowTime=System.currentTimeMillis();
                    // Only a repeat of the same state within 2000 ms of its last report is dropped;
                    // a change to another state is always sent. For example, ringing sent at t=0
                    // and answered at t=1500 means the answer is still sent.
                    if(state==lastCallState&&nowTime-lastCallTime<2000){
                        return;
                    }
                    // The time is read again rather than reusing nowTime, and the state is
                    // recorded before the JSON is built, so a later failure still counts as a
                    // report.
                    lastCallTime=System.currentTimeMillis();
                    lastCallState=state;
                    // 输出来电号码
                    try {

                        JSONObject jsonObj=new JSONObject();
                        jsonObj.put("Action","ReceiveCalling");
                        jsonObj.put("PhoneNum",incomingNumber);
                        jsonObj.put("State",2);
                        // The lookup uses the application context, not the receiver's context;
                        // Name is added only when the lookup returns a non-empty string.
                        String name= ContactUtil.getContactName(MirrorCastApplication.getContext(),incomingNumber);
                        if(!TextUtils.isEmpty(name)){
                            jsonObj.put("Name",name);
                        }

                        WXCastLog.d("PhoneReceiver","jsonObj:"+jsonObj);
                        // The message is sent only if building the JSON succeeded; a JSONException
                        // skips the send and just prints the stack trace.
                        ChannelSocketServlet.sendMessage(jsonObj.toString());//发送到server

                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    break;
                // Uses the same throttle as ringing. For example, idle reported at t=0 and again
                // at t=800 is sent only once, while a third report at t=2500 is sent.
                case TelephonyManager.CALL_STATE_IDLE: //挂断

                    System.out.println("挂断");
                    long nowTime1=System.currentTimeMillis();
                    if(state==lastCallState&&nowTime1-lastCallTime<2000){
                        return;
                    }
                    lastCallTime=System.currentTimeMillis();
                    lastCallState=state;
                    try {

                        JSONObject jsonObj=new JSONObject();
                        jsonObj.put("Action","ReceiveCalling");
                        jsonObj.put("PhoneNum",incomingNumber);
                        // State 1 marks the hang-up; the rest of the payload matches the ringing
                        // case.
                        jsonObj.put("State",1);
                        String name= ContactUtil.getContactName(MirrorCastApplication.getContext(),incomingNumber);
                        if(!TextUtils.isEmpty(name)){
                            jsonObj.put("Name",name);
                        }

                        WXCastLog.d("PhoneReceiver","jsonObj:"+jsonObj.toString());
                        ChannelSocketServlet.sendMessage(jsonObj.toString());//发送到server

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //接听
                    System.out.println("接听"  );

                    long nowTime3=System.currentTimeMillis();
                    if(state==lastCallState&&nowTime3-lastCallTime<2000){
                        return;
                    }
                    lastCallTime=System.currentTimeMillis();
                    lastCallState=state;
                    try {

                        JSONObject jsonObj=new JSONObject();
                        jsonObj.put("Action","ReceiveCalling");
                        jsonObj.put("PhoneNum",incomingNumber);
                        // State 3 marks an answered call; as in the other branches, the contact
                        // name is looked up on every accepted event.
                        jsonObj.put("State",3);
                        String name= ContactUtil.getContactName(MirrorCastApplication.getContext(),incomingNumber);
                        if(!TextUtils.isEmpty(name)){
                            jsonObj.put("Name",name);
                        }

                        WXCastLog.d("PhoneReceiver","jsonObj:"+jsonObj.toString());
                        ChannelSocketServlet.sendMessage(jsonObj.toString());//发送到server

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };



    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("action"+intent.getAction());
        // Outgoing-call broadcasts are only logged with their dialed number and do not register
        // the listener. Every other action registers it for LISTEN_CALL_STATE only.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {//如果是拨打电话
            Log.d("PhoneReceiver", "call OUT:" + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        } else {//如果是来电
            //TelephonyManager：电话管理器，PhoneStateListener：电话状态监听器

            //获取系统服务
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //调用telephonyManager的listen()方法监听电话的状态
            tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

}
