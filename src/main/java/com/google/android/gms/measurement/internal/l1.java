/*
 * Stateless singleton f3 whose a() reads j3.c, then returns whatever ic.k() produces.
 */
package com.google.android.gms.measurement.internal;

import com.google.android.gms.internal.measurement.ic;

public final class l1 implements f3 {

    public static final l1 a = new l1();

    private l1() {
    }

    @Override
    public final Object a() {
        i3 value = j3.c;
        return ic.k();
    }
}
