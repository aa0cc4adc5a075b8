package com.pelnemex.mirrorcast.manager;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelnemex.mirrorcast.service.InputControlService;

/**
 * Switches the default input method to the remote input (InputControlService) and back. Writing
 * the setting needs WRITE_SECURE_SETTINGS.
 */
public class InputMethodChangeManager {
    private String oldInput = "";

    private static class Holder {
        public static final InputMethodChangeManager instance = new InputMethodChangeManager();
    }

    public static InputMethodChangeManager getInstance() {
        return Holder.instance;
    }

    private String ourInput(Context context) {
        return new ComponentName(context, InputControlService.class).flattenToShortString();
    }

    private String currentInput(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    public boolean isOurInputActive(Context context) {
        String current = currentInput(context);
        return current != null && ComponentName.unflattenFromString(current) != null
                && ComponentName.unflattenFromString(current).equals(ComponentName.unflattenFromString(ourInput(context)));
    }

    public boolean switchToOurInput(Context context) {
        if (isOurInputActive(context)) {
            return true;
        }
        String current = currentInput(context);
        try {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ourInput(context));
        } catch (SecurityException e) {
            return false;
        }
        oldInput = current;
        return true;
    }

    /**
     * 1 restored, -1 no earlier input method kept, 0 no permission.
     */
    public int restoreOldInput(Context context) {
        if (TextUtils.isEmpty(oldInput)) {
            return -1;
        }
        try {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, oldInput);
        } catch (SecurityException e) {
            return 0;
        }
        oldInput = "";
        return 1;
    }
}
