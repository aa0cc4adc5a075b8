/*
 * LRU cache of Drawables keyed by any object. With the default per-entry size of one, it holds at
 * most ten entries before evicting the least recently used.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

public final class DrawableCache extends LruCache<Object, Drawable> {
    protected DrawableCache() {
        super(10);
    }
}
