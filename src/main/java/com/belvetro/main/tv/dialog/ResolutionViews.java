package com.belvetro.main.tv.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Views taken from the resolution binding: the two options, their check marks and the panel
 * holding them. Fields stay null until onCreateView fills them.
 */
public class ResolutionViews {
    public View highCheck;
    public View lowCheck;
    public View optionsLayout;
    public TextView highOption;
    public TextView lowOption;
}
