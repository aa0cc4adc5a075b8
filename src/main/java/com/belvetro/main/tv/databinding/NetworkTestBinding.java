/*
 * Keeps the views of a network-check screen in step with a NetworkTestViewModel. Twelve observable
 * fields of the model feed six result rows (each a text with a spinner), four value texts,
 * titleText, the base-class title, a percent label and a progress bar. setViewModel and
 * invalidateAll set dirty bits and ask for a rebind. Listeners attached by updateRegistration call
 * onFieldChange, which sets one bit per changed field. executeBindings then takes and clears the
 * bits under the lock on this, recomputes only the sections whose mask matches and writes the
 * results to the views; apart from its initial value, mDirtyFlags is only read or written inside
 * synchronized(this).
 */
package com.belvetro.main.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.belvetro.main.tv.BR;

/**
 * mViewModel and the eight views handed to the superclass (progressBar, title and six texts found
 * by ID) are fields of NetworkTestBaseBinding. This class adds the remaining bound views and the
 * dirty-bit bookkeeping that decides which of them to refresh.
 */
public class NetworkTestBinding extends NetworkTestBaseBinding {

    /**
     * Null means mapBindings is given no included sub-layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots of the bindings array, so the six views looked up by ID land at
     * indices 21 to 26. Indices 0 to 20 are filled by mapBindings from the rest of the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewIds;
    static {
        sViewIds = new android.util.SparseIntArray();
        // These slot numbers must match the casts in the private constructor, which passes slots
        // 26, 23, 22, 25, 24 and 21 to the superclass in that order. Changing one side without the
        // other hands the wrong view to a base-class field.
        sViewIds.put(com.belvetro.main.tv.ViewIds.tv_resolution_title, 21);
        sViewIds.put(com.belvetro.main.tv.ViewIds.tv_mac_title, 22);
        sViewIds.put(com.belvetro.main.tv.ViewIds.tv_device_info_title, 23);
        sViewIds.put(com.belvetro.main.tv.ViewIds.tv_port_title, 24);
        sViewIds.put(com.belvetro.main.tv.ViewIds.tv_mirror_service, 25);
        sViewIds.put(com.belvetro.main.tv.ViewIds.tv_contact_us, 26);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * resultText1 and resultProgress1 form the row driven by viewModel.ipStatus (bit 0x200). While
     * the status is 0 the spinner shows and the text is INVISIBLE.
     */
    @NonNull
    private final android.widget.TextView resultText1;
    @NonNull
    private final android.widget.ProgressBar resultProgress1;
    /**
     * The resultText2/resultProgress2 row follows viewModel.portStatus (bit 0x10), with the same
     * 0/1/other rule as every other row.
     */
    @NonNull
    private final android.widget.TextView resultText2;
    @NonNull
    private final android.widget.ProgressBar resultProgress2;
    /**
     * Row three follows viewModel.deviceInfoStatus (bit 0x4).
     */
    @NonNull
    private final android.widget.TextView resultText3;
    @NonNull
    private final android.widget.ProgressBar resultProgress3;
    /**
     * Row four follows viewModel.serviceStatus through registration id 1 (bit 0x2).
     */
    @NonNull
    private final android.widget.TextView resultText4;
    @NonNull
    private final android.widget.ProgressBar resultProgress4;
    /**
     * Row five follows viewModel.netStatus (bit 0x8).
     */
    @NonNull
    private final android.widget.TextView resultText5;
    @NonNull
    private final android.widget.ProgressBar resultProgress5;
    /**
     * Row six follows viewModel.resolutionStatus (bit 0x100).
     */
    @NonNull
    private final android.widget.TextView resultText6;
    @NonNull
    private final android.widget.ProgressBar resultProgress6;
    /**
     * Shows viewModel.networkIp as is (bit 0x400), a null value included.
     */
    @NonNull
    private final android.widget.TextView statusText;
    /**
     * Shows viewModel.progress followed by a percent sign (bit 0x1000).
     */
    @NonNull
    private final android.widget.TextView percentText;
    /**
     * Shows viewModel.portNumber as decimal text and is INVISIBLE while that number is 0.
     */
    @NonNull
    private final android.widget.TextView valueText1;
    /**
     * Takes its text from viewModel.deviceModel (bit 0x1) but its visibility from
     * viewModel.portNumber (bit 0x20).
     */
    @NonNull
    private final android.widget.TextView valueText2;
    /**
     * Shows viewModel.resolution (bit 0x40).
     */
    @NonNull
    private final android.widget.TextView valueText3;
    /**
     * Shows viewModel.ipAddress (bit 0x800).
     */
    @NonNull
    private final android.widget.TextView titleText;

    /**
     * Collects the views under root with mapBindings into an array of 27 slots and hands it to the
     * private constructor. The count must exceed the highest slot index read there, 26.
     */
    public NetworkTestBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewIds));
    }
    /**
     * The 13 passed to super is the number of local observable ids, 0 to 12, used by
     * updateRegistration and onFieldChange; observing one more field needs a higher count and a
     * new case. Slot 2 holds the progress bar and slot 1 the title.
     */
    private NetworkTestBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[21]
            );
        // Each view is cast from its slot and its tag cleared. A wrong slot only throws
        // ClassCastException when the view types differ; between two TextViews it binds the other
        // view without error.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.resultText1 = (android.widget.TextView) bindings[10];
        this.resultText1.setTag(null);
        this.resultProgress1 = (android.widget.ProgressBar) bindings[11];
        this.resultProgress1.setTag(null);
        this.resultText2 = (android.widget.TextView) bindings[13];
        this.resultText2.setTag(null);
        this.resultProgress2 = (android.widget.ProgressBar) bindings[14];
        this.resultProgress2.setTag(null);
        this.resultText3 = (android.widget.TextView) bindings[16];
        this.resultText3.setTag(null);
        this.resultProgress3 = (android.widget.ProgressBar) bindings[17];
        this.resultProgress3.setTag(null);
        this.resultText4 = (android.widget.TextView) bindings[19];
        this.resultText4.setTag(null);
        this.resultProgress4 = (android.widget.ProgressBar) bindings[20];
        this.resultProgress4.setTag(null);
        this.resultText5 = (android.widget.TextView) bindings[4];
        this.resultText5.setTag(null);
        this.resultProgress5 = (android.widget.ProgressBar) bindings[5];
        this.resultProgress5.setTag(null);
        this.resultText6 = (android.widget.TextView) bindings[7];
        this.resultText6.setTag(null);
        this.resultProgress6 = (android.widget.ProgressBar) bindings[8];
        this.resultProgress6.setTag(null);
        this.statusText = (android.widget.TextView) bindings[6];
        this.statusText.setTag(null);
        this.percentText = (android.widget.TextView) bindings[3];
        this.percentText.setTag(null);
        this.valueText1 = (android.widget.TextView) bindings[15];
        this.valueText1.setTag(null);
        this.valueText2 = (android.widget.TextView) bindings[18];
        this.valueText2.setTag(null);
        this.valueText3 = (android.widget.TextView) bindings[9];
        this.valueText3.setTag(null);
        this.titleText = (android.widget.TextView) bindings[12];
        this.titleText.setTag(null);
        // The two base-class views that receive values get their tags cleared as well; the six
        // texts found by ID keep theirs.
        this.progressBar.setTag(null);
        this.title.setTag(null);
        // setRootTag stores this binding on root so it can be found again from the view.
        setRootTag(root);
        // Sets only bit 0x4000, which every section mask contains, so the first executeBindings
        // pass computes and writes every bound view. This replaces the all-ones starting value of
        // mDirtyFlags.
        invalidateAll();
    }

    /**
     * Assignment rather than OR drops any pending field bits. Nothing is lost, since 0x4000 alone
     * selects each section: every mask from 0x6001 to 0x7000 includes it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any bit is set, from construction until an executeBindings pass has taken
     * and cleared them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.viewModel. Any other id returns false so the caller learns the variable does
     * not belong to this layout, while a value of the wrong type throws ClassCastException from
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.belvetro.main.tv.page.setting.nettest.NetworkTestViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2000 is in every section mask, so the next pass re-reads each field of the new model
     * and moves each registration over to it. With a null model every field reads as null, integer
     * states unbox to 0, and so each row shows its spinner.
     */
    public void setViewModel(@Nullable com.belvetro.main.tv.page.setting.nettest.NetworkTestViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // notifyPropertyChanged tells observers of this binding that viewModel changed, and
        // requestRebind then schedules executeBindings rather than running it here.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * localFieldId is the id given to updateRegistration in executeBindings, so each case must
     * stay aligned with it: id 0 with deviceModel, id 12 with progress. Ids 1 and 7 both watch
     * viewModel.serviceStatus, so one change there sets both 0x2 and 0x80. Returning true asks for
     * a rebind, and unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onStatusTextChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onPortStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onConnectionStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 3 :
                return onLatencyStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 4 :
                return onFirewallStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 5 :
                return onValueChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onMessageChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onCheckingStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onLocalInfoStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 9 :
                return onRequestIPStateChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 10 :
                return onLabelChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onTitleChanged((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onProgressValueChanged((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all, the id ObservableField reports when its value is replaced, marks the bit; any
     * other field id returns false and causes no rebind. Bit 0x1 reruns the deviceModel section
     * that sets valueText2's text.
     */
    private boolean onStatusTextChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelStatusText, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    /**
     * Bit 0x2 reruns row four: its text, its text visibility and its spinner visibility.
     */
    private boolean onPortStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelPortState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    /**
     * Bit 0x4 reruns row three from deviceInfoStatus.
     */
    private boolean onConnectionStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelConnectionState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
    }
    /**
     * Bit 0x8 reruns row five from netStatus.
     */
    private boolean onLatencyStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelLatencyState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    /**
     * Bit 0x10 reruns row two from portStatus.
     */
    private boolean onFirewallStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelFirewallState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        return true;
    }
    /**
     * Bit 0x20 reruns valueText1's text and the visibility shared by valueText1 and valueText2.
     */
    private boolean onValueChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelValue, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        return true;
    }
    /**
     * Bit 0x40 reruns valueText3 from resolution.
     */
    private boolean onMessageChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelMessage, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        return true;
    }
    /**
     * Bit 0x80 reruns the title's checking or finished text, from serviceStatus as seen through id
     * 7.
     */
    private boolean onCheckingStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelCheckingState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x80L;
        }
        return true;
    }
    /**
     * Bit 0x100 reruns row six from resolutionStatus.
     */
    private boolean onLocalInfoStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelLocalInfoState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x100L;
        }
        return true;
    }
    /**
     * Bit 0x200 reruns row one from ipStatus.
     */
    private boolean onRequestIPStateChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelRequestIPState, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        return true;
    }
    /**
     * Bit 0x400 reruns statusText from networkIp.
     */
    private boolean onLabelChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelLabel, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        return true;
    }
    /**
     * Bit 0x800 reruns titleText from ipAddress.
     */
    private boolean onTitleChanged(androidx.databinding.ObservableField<java.lang.String> ViewModelTitle, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        return true;
    }
    /**
     * Bit 0x1000 reruns percentText and the progress bar.
     */
    private boolean onProgressValueChanged(androidx.databinding.ObservableField<java.lang.Integer> ViewModelProgressValue, int fieldId) {
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x1000L;
        }
        return true;
    }

    /**
     * Runs in two phases. It first computes each section whose mask matches, then writes views
     * under the same masks, so a view is only ever written with a value computed in this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a field change that arrives while views are
        // being written sets a fresh bit and gets a pass of its own instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once, so a setViewModel call during this pass only affects the next
        // pass.
        com.belvetro.main.tv.page.setting.nettest.NetworkTestViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelStatusText = null;
        java.lang.String viewModelStatusTextString = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelPortState = null;
        int viewModelPortStateInt = 0;
        boolean viewModelPortStateInt0 = false;
        boolean viewModelPortStateInt1 = false;
        java.lang.String viewModelPortStateResultText = null;
        int viewModelPortStateTextVisibility = 0;
        int viewModelPortStateProgressVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelConnectionState = null;
        int viewModelConnectionStateInt = 0;
        boolean viewModelConnectionStateInt0 = false;
        boolean viewModelConnectionStateInt1 = false;
        java.lang.String viewModelConnectionStateResultText = null;
        int viewModelConnectionStateTextVisibility = 0;
        int viewModelConnectionStateProgressVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelLatencyState = null;
        int viewModelLatencyStateInt = 0;
        boolean viewModelLatencyStateInt0 = false;
        boolean viewModelLatencyStateInt1 = false;
        java.lang.String viewModelLatencyStateResultText = null;
        int viewModelLatencyStateTextVisibility = 0;
        int viewModelLatencyStateProgressVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelFirewallState = null;
        int viewModelFirewallStateInt = 0;
        boolean viewModelFirewallStateInt0 = false;
        boolean viewModelFirewallStateInt1 = false;
        java.lang.String viewModelFirewallStateResultText = null;
        int viewModelFirewallStateTextVisibility = 0;
        int viewModelFirewallStateProgressVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelValue = null;
        int viewModelValueInt = 0;
        boolean viewModelValueInt0 = false;
        java.lang.String viewModelValueString = null;
        int viewModelValueVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelMessage = null;
        java.lang.String viewModelMessageGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelCheckingState = null;
        boolean viewModelCheckingStateInt0 = false;
        java.lang.String viewModelCheckingStateText = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelLocalInfoState = null;
        int viewModelLocalInfoStateInt = 0;
        boolean viewModelLocalInfoStateInt0 = false;
        boolean viewModelLocalInfoStateInt1 = false;
        java.lang.String viewModelLocalInfoStateResultText = null;
        int viewModelLocalInfoStateTextVisibility = 0;
        int viewModelLocalInfoStateProgressVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelRequestIPState = null;
        int viewModelRequestIPStateInt = 0;
        boolean viewModelRequestIPStateInt0 = false;
        boolean viewModelRequestIPStateInt1 = false;
        java.lang.String viewModelRequestIPStateResultText = null;
        int viewModelRequestIPStateTextVisibility = 0;
        int viewModelRequestIPStateProgressVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelLabel = null;
        java.lang.String viewModelLabelGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelProgressValue = null;
        java.lang.Integer viewModelProgressValueGet = null;
        java.lang.String viewModelProgressValueText = null;
        int viewModelProgressValueInt = 0;

        // 0x7fff covers bits 0 to 14, the only bits onFieldChange, setViewModel and invalidateAll
        // set. When none of them is set, the compute phase is skipped.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // Each mask is one field bit plus 0x2000 and 0x4000. Here 0x6001 = 0x4000 | 0x2000 |
            // 0x1, so a new model, a full invalidation or a deviceModel change each recompute this
            // value.
            if ((dirtyFlags & 0x6001L) != 0) {

                    // With no model the field stays null, and updateRegistration then leaves that
                    // id watching nothing.
                    if (viewModel != null) {
                        // read viewModel.deviceModel
                        viewModelStatusText = viewModel.deviceModel;
                    }
                    // Registering id 0 makes later deviceModel changes reach onFieldChange case 0.
                    // String.valueOf receives a String-typed value here, so the Object overload
                    // turns a null value into the text "null" rather than leaving the view empty.
                    updateRegistration(0, viewModelStatusText);


                    // read String.valueOf(viewModel.deviceModel.get())
                    viewModelStatusTextString = java.lang.String.valueOf(viewModelStatusText != null ? viewModelStatusText.get() : null);
            }
            if ((dirtyFlags & 0x6002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serviceStatus
                        viewModelPortState = viewModel.serviceStatus;
                    }
                    // Id 1 routes serviceStatus changes to case 1. safeUnbox turns a null value
                    // into 0, so a missing status counts as still checking.
                    updateRegistration(1, viewModelPortState);


                    // read safeUnbox(viewModel.serviceStatus.get())
                    viewModelPortStateInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPortState != null ? viewModelPortState.get() : null);
                    // This rule is shared by all six rows. A value of 0 shows the spinner and
                    // makes the text INVISIBLE, and 1 shows the normal-result string. Any other
                    // value, say 2 or -1, shows the error string with the spinner GONE.
                    viewModelPortStateInt0 = (viewModelPortStateInt) == (0);
                    viewModelPortStateInt1 = (viewModelPortStateInt) == (1);
                // These branches only add bits to the local dirtyFlags copy; mDirtyFlags itself is
                // not touched.
                if((dirtyFlags & 0x6002L) != 0) {
                    if(viewModelPortStateInt0) {
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x4000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x2000000000000L;
                    }
                }
                if((dirtyFlags & 0x6002L) != 0) {
                    if(viewModelPortStateInt1) {
                            dirtyFlags |= 0x400000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000L;
                    }
                }
                    viewModelPortStateTextVisibility = viewModelPortStateInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                    viewModelPortStateProgressVisibility = viewModelPortStateInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
                    // Both strings are fetched through resultText4's resources. At state 0 the
                    // error string is still set, but the text stays hidden.
                    viewModelPortStateResultText = viewModelPortStateInt1 ? (resultText4.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_normal)) : (resultText4.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_error));
            }
            if ((dirtyFlags & 0x6004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceInfoStatus
                        viewModelConnectionState = viewModel.deviceInfoStatus;
                    }
                    // Id 2 lets deviceInfoStatus drive row three, resultText3 and resultProgress3.
                    updateRegistration(2, viewModelConnectionState);


                    // read safeUnbox(viewModel.deviceInfoStatus.get())
                    viewModelConnectionStateInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelConnectionState != null ? viewModelConnectionState.get() : null);
                    viewModelConnectionStateInt1 = (viewModelConnectionStateInt) == (1);
                    viewModelConnectionStateInt0 = (viewModelConnectionStateInt) == (0);
                if((dirtyFlags & 0x6004L) != 0) {
                    if(viewModelConnectionStateInt1) {
                            dirtyFlags |= 0x40000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000000L;
                    }
                }
                if((dirtyFlags & 0x6004L) != 0) {
                    if(viewModelConnectionStateInt0) {
                            dirtyFlags |= 0x4000000000L;
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                    viewModelConnectionStateResultText = viewModelConnectionStateInt1 ? (resultText3.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_normal)) : (resultText3.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_error));
                    viewModelConnectionStateTextVisibility = viewModelConnectionStateInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                    viewModelConnectionStateProgressVisibility = viewModelConnectionStateInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x6008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.netStatus
                        viewModelLatencyState = viewModel.netStatus;
                    }
                    // Id 3 lets netStatus drive row five.
                    updateRegistration(3, viewModelLatencyState);


                    // read safeUnbox(viewModel.netStatus.get())
                    viewModelLatencyStateInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLatencyState != null ? viewModelLatencyState.get() : null);
                    viewModelLatencyStateInt1 = (viewModelLatencyStateInt) == (1);
                    viewModelLatencyStateInt0 = (viewModelLatencyStateInt) == (0);
                if((dirtyFlags & 0x6008L) != 0) {
                    if(viewModelLatencyStateInt1) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x6008L) != 0) {
                    if(viewModelLatencyStateInt0) {
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                            dirtyFlags |= 0x80000000L;
                    }
                }
                    viewModelLatencyStateResultText = viewModelLatencyStateInt1 ? (resultText5.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_normal)) : (resultText5.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_error));
                    viewModelLatencyStateProgressVisibility = viewModelLatencyStateInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
                    viewModelLatencyStateTextVisibility = viewModelLatencyStateInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            }
            if ((dirtyFlags & 0x6010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.portStatus
                        viewModelFirewallState = viewModel.portStatus;
                    }
                    // Id 4 lets portStatus drive row two.
                    updateRegistration(4, viewModelFirewallState);


                    // read safeUnbox(viewModel.portStatus.get())
                    viewModelFirewallStateInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelFirewallState != null ? viewModelFirewallState.get() : null);
                    viewModelFirewallStateInt1 = (viewModelFirewallStateInt) == (1);
                    viewModelFirewallStateInt0 = (viewModelFirewallStateInt) == (0);
                if((dirtyFlags & 0x6010L) != 0) {
                    if(viewModelFirewallStateInt1) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x6010L) != 0) {
                    if(viewModelFirewallStateInt0) {
                            dirtyFlags |= 0x100000000000L;
                            dirtyFlags |= 0x10000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                            dirtyFlags |= 0x8000000000000L;
                    }
                }
                    viewModelFirewallStateResultText = viewModelFirewallStateInt1 ? (resultText2.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_normal)) : (resultText2.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_error));
                    viewModelFirewallStateTextVisibility = viewModelFirewallStateInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                    viewModelFirewallStateProgressVisibility = viewModelFirewallStateInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x6020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.portNumber
                        viewModelValue = viewModel.portNumber;
                    }
                    // Id 5 watches portNumber. A null value unboxes to 0, giving the text "0",
                    // which the visibility rule below then hides.
                    updateRegistration(5, viewModelValue);


                    // read safeUnbox(viewModel.portNumber.get())
                    viewModelValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelValue != null ? viewModelValue.get() : null);
                    // For example, 8080 gives "8080" and VISIBLE, while 0 gives "0" and INVISIBLE,
                    // which keeps the view's layout space. valueText1 and valueText2 both take
                    // this visibility.
                    viewModelValueString = java.lang.String.valueOf(viewModelValueInt);
                    viewModelValueInt0 = (viewModelValueInt) == (0);
                if((dirtyFlags & 0x6020L) != 0) {
                    if(viewModelValueInt0) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    viewModelValueVisibility = viewModelValueInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            }
            if ((dirtyFlags & 0x6040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.resolution
                        viewModelMessage = viewModel.resolution;
                    }
                    // Id 6 watches resolution, which is passed through unchanged. A null field or
                    // a null value gives valueText3 null text.
                    updateRegistration(6, viewModelMessage);


                    if (viewModelMessage != null) {
                        viewModelMessageGet = viewModelMessage.get();
                    }
            }
            if ((dirtyFlags & 0x6080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.serviceStatus
                        viewModelCheckingState = viewModel.serviceStatus;
                    }
                    // Id 7 is a second registration on serviceStatus, used only for the title
                    // text. A value equal to 0, or null through safeUnbox, picks the checking
                    // string; anything else picks the finished string.
                    updateRegistration(7, viewModelCheckingState);


                    // read safeUnbox(viewModel.serviceStatus.get()) == 0
                    viewModelCheckingStateInt0 = (androidx.databinding.ViewDataBinding.safeUnbox(viewModelCheckingState != null ? viewModelCheckingState.get() : null)) == (0);
                if((dirtyFlags & 0x6080L) != 0) {
                    if(viewModelCheckingStateInt0) {
                            dirtyFlags |= 0x1000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000000L;
                    }
                }
                    // Both strings are fetched through the base-class title view's resources.
                    viewModelCheckingStateText = viewModelCheckingStateInt0 ? (title.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_checking)) : (title.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_finish));
            }
            if ((dirtyFlags & 0x6100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.resolutionStatus
                        viewModelLocalInfoState = viewModel.resolutionStatus;
                    }
                    // Id 8 lets resolutionStatus drive row six.
                    updateRegistration(8, viewModelLocalInfoState);


                    // read safeUnbox(viewModel.resolutionStatus.get())
                    viewModelLocalInfoStateInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLocalInfoState != null ? viewModelLocalInfoState.get() : null);
                    viewModelLocalInfoStateInt0 = (viewModelLocalInfoStateInt) == (0);
                    viewModelLocalInfoStateInt1 = (viewModelLocalInfoStateInt) == (1);
                if((dirtyFlags & 0x6100L) != 0) {
                    if(viewModelLocalInfoStateInt0) {
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x200000000L;
                    }
                }
                if((dirtyFlags & 0x6100L) != 0) {
                    if(viewModelLocalInfoStateInt1) {
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
                    viewModelLocalInfoStateProgressVisibility = viewModelLocalInfoStateInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
                    viewModelLocalInfoStateTextVisibility = viewModelLocalInfoStateInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
                    viewModelLocalInfoStateResultText = viewModelLocalInfoStateInt1 ? (resultText6.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_normal)) : (resultText6.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_error));
            }
            if ((dirtyFlags & 0x6200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.ipStatus
                        viewModelRequestIPState = viewModel.ipStatus;
                    }
                    // Id 9 lets ipStatus drive row one.
                    updateRegistration(9, viewModelRequestIPState);


                    // read safeUnbox(viewModel.ipStatus.get())
                    viewModelRequestIPStateInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRequestIPState != null ? viewModelRequestIPState.get() : null);
                    viewModelRequestIPStateInt1 = (viewModelRequestIPStateInt) == (1);
                    viewModelRequestIPStateInt0 = (viewModelRequestIPStateInt) == (0);
                if((dirtyFlags & 0x6200L) != 0) {
                    if(viewModelRequestIPStateInt1) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if((dirtyFlags & 0x6200L) != 0) {
                    if(viewModelRequestIPStateInt0) {
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x800000000L;
                    }
                }
                    viewModelRequestIPStateResultText = viewModelRequestIPStateInt1 ? (resultText1.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_normal)) : (resultText1.getResources().getString(com.belvetro.main.tv.StringRes.setting_net_check_result_error));
                    viewModelRequestIPStateProgressVisibility = viewModelRequestIPStateInt0 ? android.view.View.VISIBLE : android.view.View.GONE;
                    viewModelRequestIPStateTextVisibility = viewModelRequestIPStateInt0 ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
            }
            if ((dirtyFlags & 0x6400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.networkIp
                        viewModelLabel = viewModel.networkIp;
                    }
                    // Id 10 watches networkIp, which goes to statusText unchanged.
                    updateRegistration(10, viewModelLabel);


                    if (viewModelLabel != null) {
                        viewModelLabelGet = viewModelLabel.get();
                    }
            }
            if ((dirtyFlags & 0x6800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.ipAddress
                        viewModelTitle = viewModel.ipAddress;
                    }
                    // Id 11 watches ipAddress, which goes to titleText unchanged.
                    updateRegistration(11, viewModelTitle);


                    if (viewModelTitle != null) {
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x7000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgressValue = viewModel.progress;
                    }
                    // Id 12 watches progress, which drives both the percent label and the bar.
                    updateRegistration(12, viewModelProgressValue);


                    // For example, 42 gives "42%" and setProgress(42). A null value gives "null%"
                    // through string concatenation but 0 for the bar through safeUnbox.
                    if (viewModelProgressValue != null) {
                        viewModelProgressValueGet = viewModelProgressValue.get();
                    }
                    // read viewModel.progress.get() + "%"
                    viewModelProgressValueText = viewModelProgressValueGet + "%";
                    viewModelProgressValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressValueGet);
            }
        }
        // The write phase starts here. Its masks repeat those of the compute phase, so each local
        // read here was filled above in the same pass. The block order does not matter, because
        // each block writes different properties; valueText2 is the one view touched by two
        // blocks, text and visibility apart.
        if ((dirtyFlags & 0x6200L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText1, viewModelRequestIPStateResultText);
            this.resultText1.setVisibility(viewModelRequestIPStateTextVisibility);
            this.resultProgress1.setVisibility(viewModelRequestIPStateProgressVisibility);
        }
        // titleText receives ipAddress as read above.
        if ((dirtyFlags & 0x6800L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        // Row two: text, text visibility and spinner visibility from portStatus.
        if ((dirtyFlags & 0x6010L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText2, viewModelFirewallStateResultText);
            this.resultText2.setVisibility(viewModelFirewallStateTextVisibility);
            this.resultProgress2.setVisibility(viewModelFirewallStateProgressVisibility);
        }
        // valueText1 gets the port number text.
        if ((dirtyFlags & 0x6020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText1, viewModelValueString);
            this.valueText1.setVisibility(viewModelValueVisibility);
            // valueText2 follows viewModel.portNumber for visibility but statusText for its text, which
            // is why two masks touch it.
            this.valueText2.setVisibility(viewModelValueVisibility);
        }
        // Row three from deviceInfoStatus.
        if ((dirtyFlags & 0x6004L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText3, viewModelConnectionStateResultText);
            this.resultText3.setVisibility(viewModelConnectionStateTextVisibility);
            this.resultProgress3.setVisibility(viewModelConnectionStateProgressVisibility);
        }
        // Sets only valueText2's text; its visibility is written in the portNumber block above.
        if ((dirtyFlags & 0x6001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText2, viewModelStatusTextString);
        }
        // Row four from serviceStatus.
        if ((dirtyFlags & 0x6002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText4, viewModelPortStateResultText);
            this.resultText4.setVisibility(viewModelPortStateTextVisibility);
            this.resultProgress4.setVisibility(viewModelPortStateProgressVisibility);
        }
        // progressBar is the base-class bar taken from slot 2.
        if ((dirtyFlags & 0x7000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, viewModelProgressValueText);
            this.progressBar.setProgress(viewModelProgressValueInt);
        }
        // Row five from netStatus.
        if ((dirtyFlags & 0x6008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText5, viewModelLatencyStateResultText);
            this.resultText5.setVisibility(viewModelLatencyStateTextVisibility);
            this.resultProgress5.setVisibility(viewModelLatencyStateProgressVisibility);
        }
        // statusText receives networkIp.
        if ((dirtyFlags & 0x6400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, viewModelLabelGet);
        }
        // Row six from resolutionStatus.
        if ((dirtyFlags & 0x6100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultText6, viewModelLocalInfoStateResultText);
            this.resultText6.setVisibility(viewModelLocalInfoStateTextVisibility);
            this.resultProgress6.setVisibility(viewModelLocalInfoStateProgressVisibility);
        }
        // valueText3 receives resolution.
        if ((dirtyFlags & 0x6040L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText3, viewModelMessageGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            // title belongs to the base class. Its text follows checkingState, not
            // viewModel.ipAddress, which is shown in titleText instead.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelCheckingStateText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.deviceModel
        flag 1 (0x2L): viewModel.serviceStatus
        flag 2 (0x4L): viewModel.deviceInfoStatus
        flag 3 (0x8L): viewModel.netStatus
        flag 4 (0x10L): viewModel.portStatus
        flag 5 (0x20L): viewModel.portNumber
        flag 6 (0x40L): viewModel.resolution
        flag 7 (0x80L): viewModel.serviceStatus
        flag 8 (0x100L): viewModel.resolutionStatus
        flag 9 (0x200L): viewModel.ipStatus
        flag 10 (0x400L): viewModel.networkIp
        flag 11 (0x800L): viewModel.ipAddress
        flag 12 (0x1000L): viewModel.progress
        flag 13 (0x2000L): viewModel
        flag 14 (0x4000L): null
    flag mapping end*/
}
