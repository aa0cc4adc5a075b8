/*
 * Base for binder clients. newRequestParcel starts each request with the interface token, and
 * transactAndRead sends it synchronously and returns the reply. transactAndRead recycles the
 * request whether it succeeds or fails, and the caller owns the returned reply and must recycle
 * it.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Common base class for AIDL clients.
 */
public class ProxyBase implements IInterface {

  private final IBinder binder;
  private final String descriptor;

  protected final Parcel newRequestParcel() {
    final Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  protected final Parcel transactAndRead(int transactionCode, Parcel requestParcel)
      throws RemoteException {
    final Parcel responseParcel = Parcel.obtain();
    try {
      binder.transact(transactionCode, requestParcel, responseParcel, 0);
      // Rethrows any exception the remote side wrote into the reply, before the caller reads
      // results.
      responseParcel.readException();
      return responseParcel;
    } catch (RuntimeException e) {
      // The caller never receives the reply on a runtime failure, so it is recycled here.
      responseParcel.recycle();
      throw e;
    } finally {
      requestParcel.recycle();
    }
  }

  protected ProxyBase(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }
}
