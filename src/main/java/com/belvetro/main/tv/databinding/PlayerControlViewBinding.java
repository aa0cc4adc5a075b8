/*
 * Builds a PlayerControlBinding from an inflated control layout. mapBindings collects 17 views
 * into an array, slot 0 for the root and slots 1 to 16 for the ids in sViewsWithIds, and the
 * private constructor casts each slot into the matching superclass argument. With no layout
 * variables, the binding pass only clears dirtyFlags, which invalidateAll sets and
 * hasPendingBindings reports.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.belvetro.main.tv.R;

public class PlayerControlViewBinding extends PlayerControlBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =  null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to its slot in the mapBindings array; the size 17 is these 16 slots plus
        // the root, so adding an id here also means raising that count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_control, 1);
        sViewsWithIds.put(R.id.bottom_play, 2);
        sViewsWithIds.put(R.id.play, 3);
        sViewsWithIds.put(R.id.current_time, 4);
        sViewsWithIds.put(R.id.totle_time, 5);
        sViewsWithIds.put(R.id.seekBar_progress, 6);
        sViewsWithIds.put(R.id.iv_volume, 7);
        sViewsWithIds.put(R.id.tv_speed, 8);
        sViewsWithIds.put(R.id.rl_seek_volume, 9);
        sViewsWithIds.put(R.id.seek_volume, 10);
        sViewsWithIds.put(R.id.ll_speed, 11);
        sViewsWithIds.put(R.id.tv_075, 12);
        sViewsWithIds.put(R.id.tv_1, 13);
        sViewsWithIds.put(R.id.tv_125, 14);
        sViewsWithIds.put(R.id.tv_15, 15);
        sViewsWithIds.put(R.id.tv_2, 16);
    }

    /**
     * Any nonzero value counts as pending; the constructor sets it to 1 through invalidateAll, and
     * executeBindings clears it to 0, all under this object's lock.
     */
    private long dirtyFlags = -1L;

    public PlayerControlViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private PlayerControlViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked by number, not in id order. For example, totle_time is slot 5 and goes
        // to totalTime, and slot 0, the root, goes to rootLayout, so the root must be a
        // RelativeLayout.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[4]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[11]
                , (ImageButton) bindings[3]
                , (RelativeLayout) bindings[0]
                , (RelativeLayout) bindings[9]
                , (SeekBar) bindings[6]
                , (VerticalRangeSeekBar) bindings[10]
                , (TextView) bindings[5]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
                , (TextView) bindings[16]
                , (TextView) bindings[8]
        );
        // Clears the root's tag, then stores this binding on the root view, and finally marks
        // everything dirty so the first pass gets scheduled.
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
