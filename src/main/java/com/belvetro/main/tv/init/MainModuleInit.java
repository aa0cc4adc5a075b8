/*
 * Runs the main module's early setup. It starts each receiver library in turn and gives each one a
 * display name. It then starts the mirror-cast library with a service intent that carries the main
 * page route, and finally initializes the shared utility library. Both hooks return false.
 */
package com.belvetro.main.tv.init;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.pelnemex.airplayreceiver.AirplayReceiverManager;
import com.pelnemex.amcastreceiver.MirrorCastApplication2;
import com.pelnemex.baselib.tv.init.ModuleInit;
import com.pelnemex.baselib.tv.service.IntentActService;
import com.pelnemex.baselib.tv.utils.SettingManager;
import com.pelnemex.dlnareceiver.DlnaReceiver;
import com.pelnemex.mirrorcast.MirrorCastApplication;
import com.blankj.utilcode.util.Utils;
import com.belvetro.main.tv.DrawableIds;
import com.belvetro.main.tv.mirrorreceiver.MirrorReceiver;

/**
 * 主模块初始化
 */

public class MainModuleInit implements ModuleInit {
    @Override
    public boolean onInitAhead(Application application) {
        // This receiver's name is the fixed prefix followed by the device model in brackets, for
        // example prefix[MODEL]. The AirPlay and DLNA receivers below get the bare prefix.
        MirrorCastApplication2.getInstance().init3(application, "LetsView[" + Build.MODEL + "]");
        AirplayReceiverManager.getInstance().init2(application, "LetsView");
        AirplayReceiverManager.getInstance().setState(0);

        DlnaReceiver.getInstance().initDlna(application, "LetsView");


        // This receiver uses the device name the user stored in settings instead of the model. Its
        // resolution is also read from settings, once, during this call.
        MirrorReceiver.getInstance().init(application, "LetsView[" + SettingManager.getInstance().getDeviceName() + "]");
        MirrorReceiver.getInstance().setResolution(SettingManager.getInstance().getAirplayResolution());



        // The intent targets IntentActService and carries the main page route as its activityPath
        // extra. It is not started here; it is handed to the mirror-cast init below.
        Intent intent = new Intent(application, IntentActService.class);
        intent.putExtra("activityPath", "/main/mainPage");

        MirrorCastApplication.getInstance().init(application, intent, "LetsView");
        MirrorCastApplication.getInstance().setNotificationIcon(DrawableIds.ic_logo_white);
        Utils.init(application);
        me.goldze.mvvmhabit.utils.a.a("Main组件初始化 -- onInitAhead");
        return false;
    }

    @Override
    public boolean onInitLater(Application application) {
        me.goldze.mvvmhabit.utils.a.a("Main组件初始化 -- onInitAhead");
        return false;
    }
}
