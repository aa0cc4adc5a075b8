package com.pelnemex.dlnasdk.util;

import android.preference.Preference;
import android.view.View;

public class PreferenceHead extends Preference {
    protected PreferenceHead() {
        super(null);
    }

    /**
     * Adds nothing beyond the base Preference binding.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
