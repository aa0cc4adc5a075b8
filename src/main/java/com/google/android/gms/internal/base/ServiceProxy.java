/*
 * Base for binder clients that prefixes each request with the given descriptor token.
 * transactAndRead returns the reply for the caller to read and recycle, while transactOneway
 * discards it. Both methods always recycle the request.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Common base class for AIDL clients.
 */
public class ServiceProxy implements IInterface {
  private final IBinder binder;
  private final String descriptor;

  protected ServiceProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  protected final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  protected final Parcel transactAndRead(int transactionCode, Parcel requestParcel)
      throws RemoteException {
    Parcel responseParcel = Parcel.obtain();
    try {
      binder.transact(transactionCode, requestParcel, responseParcel, 0);
      // Surfaces a remote exception written into the reply before any result is read.
      responseParcel.readException();
      return responseParcel;
    } catch (RuntimeException e) {
      // On a runtime failure the reply never reaches the caller, so it is recycled here.
      responseParcel.recycle();
      throw e;
    } finally {
      requestParcel.recycle();
    }
  }

  protected final void transactOneway(int transactionCode, Parcel requestParcel)
      throws RemoteException {
    Parcel responseParcel = Parcel.obtain();
    try {
      // Flags 0 makes this a blocking call that waits for the reply, even though no result is
      // returned.
      this.binder.transact(transactionCode, requestParcel, responseParcel, 0);
      // The reply is read only to rethrow a remote exception; both parcels are then recycled in
      // the finally block.
      responseParcel.readException();
    } finally {
      requestParcel.recycle();
      responseParcel.recycle();
    }
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }
}
