package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * An interface to an Advertising Id and Limit Ad Tracking Enabled bit service.
 */
public interface AdvertisingIdService extends IInterface {

  /**
   * Provides the limit ad tracking enabled bit.
   */
  boolean isLimitAdTrackingEnabled(boolean read) throws RemoteException;

  /**
   * Provides the advertising id.
   */
  String getId() throws RemoteException;
}
