package com.pelnemex.baselib.tv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    private SettingManager settings;
    private String name;
    private int resolution, mirrorMode, quality;
    private boolean firstOpen;

    @Before
    public void keep() {
        settings = SettingManager.getInstance();
        name = settings.getDeviceName();
        resolution = settings.getAirplayResolution();
        mirrorMode = settings.getMirrorMode();
        quality = settings.getCastQuality();
        firstOpen = settings.isFirstOpenApp();
    }

    @After
    public void restore() {
        settings.setDeviceName(name);
        settings.setAirplayResolution(resolution);
        settings.setMirrorMode(mirrorMode);
        settings.setCastQuality(quality);
        settings.setFirstOpenApp(firstOpen);
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        settings.setDeviceName("Living Room");
        settings.setAirplayResolution(1);
        settings.setMirrorMode(0);
        settings.setCastQuality(2);
        settings.setFirstOpenApp(false);

        // the next process's SettingManager, made from the preference files
        Constructor<SettingManager> make = SettingManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        SettingManager restarted = make.newInstance();
        assertEquals("Living Room", restarted.getDeviceName());
        assertEquals(1, restarted.getAirplayResolution());
        assertEquals(0, restarted.getMirrorMode());
        assertEquals(2, restarted.getCastQuality());
        assertFalse(restarted.isFirstOpenApp());
    }
}
