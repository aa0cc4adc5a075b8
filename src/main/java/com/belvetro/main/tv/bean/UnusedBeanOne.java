/*
 * A public class that declares no fields, constructors or methods.
 */
package com.belvetro.main.tv.bean;

public class UnusedBeanOne {
}
