package com.pelnemex.mirrorcast;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.pelnemex.wxcastcommonlib.WxCastCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start as it inits the cast web service: module init, then its receivers. */
@RunWith(RobolectricTestRunner.class)
public class MirrorCastApplicationTest {

    @Test
    public void secondInitKeepsTheNotificationRouteAndSetsTheDeviceType() {
        Application app = RuntimeEnvironment.getApplication();
        Intent moduleIntent = new Intent();
        moduleIntent.putExtra("activityPath", "/main/mainPage");
        MirrorCastApplication.getInstance().init(app, moduleIntent, "Cast");
        Intent receiversIntent = new Intent();
        MirrorCastApplication.getInstance().init(app, receiversIntent, "Cast");
        MirrorCastApplication.getInstance().setDeviceType(4);

        assertEquals("/main/mainPage", MirrorCastApplication.getInstance().getNotificationIntent().getStringExtra("activityPath"));
        assertEquals(4, MirrorCastApplication.getInstance().getDeviceType());
        assertEquals("Cast[" + Build.MODEL + "]", MirrorCastApplication.getInstance().getDeviceName());
        assertEquals(app, WxCastCommonApplication.getContext());
    }
}
