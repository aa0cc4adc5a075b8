/*
 * Resolves a binder to an AdvertisingIdService. An implementation living in the same process is
 * returned directly, and any other binder is wrapped in a proxy.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends b implements AdvertisingIdService {
  public static AdvertisingIdService asInterface(IBinder binder) {
    if (binder == null) {
      // A null binder gives null, not a proxy.
      return null;
    }
    IInterface iInterface =
        binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    return iInterface instanceof AdvertisingIdService
        ? (AdvertisingIdService) iInterface
        : new AdvertisingIdServiceProxy(binder);
  }
}
