/*
 * Server-side binder base that attaches itself under a descriptor and routes incoming transactions
 * to onTransactInternal, which subclasses override.
 */
package com.google.android.gms.internal.flags;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub extends Binder implements IInterface {
  protected ServiceStub(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public boolean onTransact(int code, Parcel request, Parcel response, int flags)
      throws RemoteException {
    boolean success;

    // Codes above Binder's last user call code are system transactions and go to Binder's own
    // handling first.
    if (code > 16777215) {
      success = super.onTransact(code, request, response, flags);
    } else {
      // User codes must carry the matching interface token; enforceInterface throws
      // SecurityException otherwise.
      request.enforceInterface(getInterfaceDescriptor());
      success = false;
    }

    // Any transaction not already handled, including a system code that super rejected, falls
    // through to onTransactInternal.
    return success ? true : onTransactInternal(code, request, response, flags);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  protected boolean onTransactInternal(int code, Parcel request, Parcel response, int flags)
      throws RemoteException {
    throw null;
  }
}
