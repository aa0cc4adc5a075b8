package com.belvetro.main.tv;

/**
 * Binding variable ids of this module, as the mappers' BR tables name them: 0 is _all (a whole
 * observable changed), 1 model and 2 viewModel.
 */
public class BR {
    public static final int _all = 0;
    public static final int model = 1;
    public static final int viewModel = 2;
}
