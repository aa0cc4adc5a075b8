// Stand-in for the Cast TV receiver library's options-provider type (ReceiverOptionsProvider) in
// the short name its callers use (play-services-cast-tv, not served): a(context) gives the
// receiver's options.
package com.google.android.gms.cast.tv;

import android.content.Context;

public interface b {
    CastReceiverOptions a(Context context);
}
