package com.pelnemex.baselib.tv.googlecast;

import android.content.Context;

import com.google.android.gms.cast.tv.CastReceiverOptions;
import com.google.android.gms.cast.tv.b;

/**
 * Supplies the receiver options used by the Cast TV SDK.
 */
public class CastReceiverOptionsProvider implements b {

  /**
   * Builds a new options object on every call; nothing is cached between calls.
   */
  @Override
  public CastReceiverOptions a(Context context) {

    return new CastReceiverOptions.a(context)
        .c(1)
        .b("LetsViewTV")
        .a();
  }
}
