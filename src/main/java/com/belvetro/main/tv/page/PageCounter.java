/*
 * Holds one shared, mutable int counter that starts at zero.
 */
package com.belvetro.main.tv.page;

public class PageCounter {
    public static int count = 0;
}
