/*
 * Three integer mode constants, numbered from zero upward.
 */
package com.belvetro.main.tv;

public class Mode {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
}
