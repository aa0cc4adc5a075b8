// Stand-in for the vertical RangeSeekBar view (com.jaygoo.widget, not served): the same bar with
// its track running from the bottom (min) to the top (max).
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
