package com.pelnemex.common.business;

import com.belvetro.main.tv.R;

public final class BusinessLayouts {
    public static final int common_business__activity_shell_egg = R.layout.common_business__activity_shell_egg;

    private BusinessLayouts() {
    }
}
