/*
 * Android service that starts the AirPlay NDS service once while it stays alive. The static
 * isStart flag turns repeated start commands into log lines only, and onDestroy clears the flag so
 * a later start runs it again. The static c() starts this service from the receiver manager's
 * application context, and onBind returns null, so binding is not supported.
 */
package com.pelnemex.airplayreceiver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelnemex.airplay.AirplayDisplay;
import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.airplayreceiver.log.AirplayLogRelay;

public class AirPlayNDSService extends Service {
    private final int port = 9029;
    private static boolean isStart = false;
    Handler handler = new Handler(Looper.getMainLooper()) {

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        AirplayLogRelay.log("AirPlayNDSService", "onDestroy");
        isStart = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AirplayLogRelay.log("AirPlayNDSService", "onStartCommand isStart:" + isStart);

        // Every startService call reaches this method, but only the first one after a create or
        // destroy cycle calls startNDSService.
        if (!isStart) {
            isStart = true;
            AirplayDisplay.getInstance().startNDSService();

        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts this service, which starts the AirPlay service once.
     */
    public static void c() {
        Context context = AirplayReceiverManager.getInstance().getAppContext();
        context.startService(new Intent(context, AirPlayNDSService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
