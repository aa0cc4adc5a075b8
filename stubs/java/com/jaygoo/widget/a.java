// Stand-in for the RangeSeekBar listener in the short name its callers use (com.jaygoo.widget, not
// served): a() on each change, b() when a drag starts, c() when it ends.
package com.jaygoo.widget;

public interface a extends OnRangeChangedListener {
    void a(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    @Override
    default void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        a(view, leftValue, rightValue, isFromUser);
    }
}
