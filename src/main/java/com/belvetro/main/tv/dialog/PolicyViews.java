package com.belvetro.main.tv.dialog;

import android.widget.TextView;

/**
 * Holds the four text views PolicyDialog binds and wires: agree, decline and two policy links.
 */
public class PolicyViews {
    public TextView agreeButton;
    public TextView declineButton;
    public TextView privacyLink;
    public TextView termsLink;
}
