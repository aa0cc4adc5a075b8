/*
 * Binds the QR-code tip layout onto QrCodeTipBaseBinding. mapBindings gathers the root and six
 * id-tagged views into a seven-slot array, and the constructor casts the six into the superclass
 * fields and keeps the root in titleLayout2. With no layout variables, the binding pass only
 * resets dirtyFlags, which invalidateAll sets to mark work pending.
 */
package com.belvetro.main.tv.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.R;

public class QrCodeTipViewBinding extends QrCodeTipBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes =  null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The slot numbers here are the indexes the constructor reads; slot 0 is reserved for the
        // root, which gives the size 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_title, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.iv_qr_code, 3);
        sViewsWithIds.put(R.id.iv_same_wifi, 4);
        sViewsWithIds.put(R.id.iv_chose, 5);
        sViewsWithIds.put(R.id.tv_tip, 6);
    }

    /**
     * Holds the root LinearLayout from slot 0; the inherited titleLayout is a different view, the
     * ll_title from slot 1.
     */
    @NonNull
    private final LinearLayout titleLayout2;

    private long dirtyFlags = -1L;

    public QrCodeTipViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private QrCodeTipViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3, 4 and 5 fill qrCodeImage, sameWifiIcon and choseIcon; then tv_title (slot 2)
        // goes to titleText before tv_tip (slot 6) goes to tipText.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (ImageView) bindings[4]
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[6]
        );
        this.titleLayout2 = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root.
        this.titleLayout2.setTag(null);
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
