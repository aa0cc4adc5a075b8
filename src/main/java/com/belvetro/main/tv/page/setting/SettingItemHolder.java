/*
 * Holds the three settings menu row layouts, filled in by createView.
 */
package com.belvetro.main.tv.page.setting;

import android.widget.LinearLayout;

public class SettingItemHolder {
    public LinearLayout normalItem;
    public LinearLayout netTestItem;
    public LinearLayout aboutItem;
}
