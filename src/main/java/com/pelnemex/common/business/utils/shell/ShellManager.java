/*
 * Holds a process-wide shell flag, seeded from ApiClient when the class loads and overridable
 * through setEnabled.
 */
package com.pelnemex.common.business.utils.shell;

import com.pelnemex.common.business.api.ApiClient;

import org.jetbrains.annotations.NotNull;

public final class ShellManager {
    @NotNull
    public static final ShellManager INSTANCE = new ShellManager();
    /**
     * The true initializer runs first, then the static block overwrites it.
     */
    private static boolean enabled = true;

    private ShellManager() {
    }

    static {
        enabled = ApiClient.getInstance().isShellEnabled();
    }

    public static void setEnabled(boolean enabled) {
        ShellManager.enabled = enabled;
    }


}
