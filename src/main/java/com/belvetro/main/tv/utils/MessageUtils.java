package com.belvetro.main.tv.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of plain text.
 */
public class MessageUtils {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
