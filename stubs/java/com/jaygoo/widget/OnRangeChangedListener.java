// Stand-in for the listener of the RangeSeekBar view (com.jaygoo.widget, not served), in the
// half-renamed form its callers override: onRangeChanged on each change, b() when a drag starts,
// c() when it ends.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void b(RangeSeekBar view, boolean isLeft);

    void c(RangeSeekBar view, boolean isLeft);
}
