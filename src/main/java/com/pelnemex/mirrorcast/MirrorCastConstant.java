/*
 * Declares an empty class with no fields or methods.
 */
package com.pelnemex.mirrorcast;

public class MirrorCastConstant {
}
