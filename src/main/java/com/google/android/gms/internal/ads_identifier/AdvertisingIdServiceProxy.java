/*
 * Turns the advertising id calls into synchronous binder transactions, using ProxyBase to build
 * and send parcels. Code 1 returns the id read as a string, and code 2 sends one boolean and reads
 * one back.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends ProxyBase implements AdvertisingIdService {

  @Override
  public final boolean isLimitAdTrackingEnabled(boolean read) throws RemoteException {
    Parcel requestParcel = newRequestParcel();
    c.a(requestParcel, true);
    Parcel responseParcel = transactAndRead(2, requestParcel);
    boolean limitAdTrackingEnabled = c.b(responseParcel);
    // transactAndRead leaves the reply with the caller, so it is recycled here once read.
    responseParcel.recycle();
    return limitAdTrackingEnabled;
  }

  @Override
  public final String getId() throws RemoteException {
    Parcel responseParcel = transactAndRead(1, newRequestParcel());
    String id = responseParcel.readString();
    responseParcel.recycle();
    return id;
  }

  AdvertisingIdServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }
}
