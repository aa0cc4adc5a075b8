package com.belvetro.main.tv.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelnemex.common.network.NetworkUtils2;

/**
 * Keeps NetworkStateHolder up to date from the connectivity broadcasts.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkStateHolder.getInstance().setConnected(NetworkUtils2.isNetworkAvailable(context));
        }
    }
}
