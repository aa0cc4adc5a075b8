/*
 * Declares an empty public class with no fields or methods.
 */
package com.belvetro.main.tv.bean;

public class UnusedBeanTwo {
}
