/*
 * Extends Preference with a protected constructor, so only subclasses or code in this package can
 * create it; its view binding adds nothing to the base class.
 */
package com.pelnemex.dlnasdk.util;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

public class PreferenceHead extends Preference {
    protected PreferenceHead(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
