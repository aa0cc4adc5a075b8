package com.pelnemex.baselib.tv;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric leaves out: Robolectric makes this class in place of the
 * manifest's GlobalApplication (its "Test" + name rule) for every test, and it creates the
 * manifest's content providers before the application's onCreate, as Android does. So the App
 * Startup provider runs CommonInitializer and TrackerInitializer first.
 */
public class TestGlobalApplication extends GlobalApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("manifest providers", e);
        }
        super.onCreate();
    }
}
