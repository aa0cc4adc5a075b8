package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.R;
import com.belvetro.main.tv.ViewIds;

/**
 * Video player binding: the surface, the top bar and the two included control layouts.
 */
public class TvMainActivityDlnaVideoPlayerBinding extends PlayerSurfaceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The included layouts sit directly under the root in slot 0.
        sIncludes.setIncludes(0,
            new String[] {"player_phone_popup_bottom", "tv_main_player_buffer"},
            new int[] {1, 2},
            new int[] {R.layout.player_phone_popup_bottom, R.layout.tv_main_player_buffer});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.gplayer_surfaceview, 3);
        sViewsWithIds.put(ViewIds.top_line, 4);
        sViewsWithIds.put(ViewIds.rl_main, 5);
        sViewsWithIds.put(ViewIds.video_title, 6);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    private long mDirtyFlags = -1L;

    public TvMainActivityDlnaVideoPlayerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private TvMainActivityDlnaVideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (PlayerControlBinding) bindings[1]
            , (TextureView) bindings[3]
            , (LinearLayout) bindings[4]
            , (ProgressBaseBinding) bindings[2]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[6]
        );
        setContainedBinding(this.bufferBinding);
        setContainedBinding(this.popupBinding);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        bufferBinding.invalidateAll();
        popupBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bufferBinding.hasPendingBindings()) {
            return true;
        }
        if (popupBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bufferBinding.setLifecycleOwner(lifecycleOwner);
        popupBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(bufferBinding);
        executeBindingsOn(popupBinding);
    }
}
