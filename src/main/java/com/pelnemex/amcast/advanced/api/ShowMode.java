/*
 * Two display ordering modes; the receiver API starts in SHOW_FIRST.
 */
package com.pelnemex.amcast.advanced.api;

public enum ShowMode {
SHOW_FIRST,SHOW_LAST
}
