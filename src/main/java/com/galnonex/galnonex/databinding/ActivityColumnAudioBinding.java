/*
 * Holds typed references to every view of the activity_column_audio layout so the screen needs no
 * findViewById calls. A static map gives each view id a slot in the array that mapBindings fills;
 * slot 0 is the root LinearLayout. The inflate and bind factories all end in the constructor,
 * which casts each slot into its field. No layout variables are bound: executeBindings only clears
 * the dirty flags, and setVariable, setString and getString store nothing.
 */
package com.galnonex.galnonex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.view.ImageView;

public class ActivityColumnAudioBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view id to slot index. 13 ids use slots 1 to 13 and the root takes slot 0, which is why
     * mapBindings is asked for 14 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ibtn_back, 1);
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_current_time, 4);
        sViewsWithIds.put(R.id.sb_progress, 5);
        sViewsWithIds.put(R.id.tv_total_time, 6);
        sViewsWithIds.put(R.id.iv_prev, 7);
        sViewsWithIds.put(R.id.iv_play, 8);
        sViewsWithIds.put(R.id.iv_next, 9);
        sViewsWithIds.put(R.id.tv_list, 10);
        sViewsWithIds.put(R.id.tv_article, 11);
        sViewsWithIds.put(R.id.tv_focus, 12);
        sViewsWithIds.put(R.id.tv_share, 13);
    }
    // views
    public final android.widget.ImageButton ibtnBack;
    public final ImageView ivIcon;
    public final android.widget.ImageView ivNext;
    public final android.widget.ImageView ivPlay;
    public final android.widget.ImageView ivPrev;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.SeekBar sbProgress;
    public final android.widget.Button tvArticle;
    public final android.widget.TextView tvCurrentTime;
    public final android.widget.Button tvFocus;
    public final android.widget.Button tvList;
    public final android.widget.Button tvShare;
    public final android.widget.TextView tvTitle;
    public final android.widget.TextView tvTotalTime;

    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityColumnAudioBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The casts below depend on these slot numbers; a view id added to the layout needs both a
        // new map entry and a larger slot count.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.ibtnBack = (android.widget.ImageButton) bindings[1];
        this.ivIcon = (ImageView) bindings[2];
        this.ivNext = (android.widget.ImageView) bindings[9];
        this.ivPlay = (android.widget.ImageView) bindings[8];
        this.ivPrev = (android.widget.ImageView) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag on the root that bind() checked before construction.
        this.mboundView0.setTag(null);
        this.sbProgress = (android.widget.SeekBar) bindings[5];
        this.tvArticle = (android.widget.Button) bindings[11];
        this.tvCurrentTime = (android.widget.TextView) bindings[4];
        this.tvFocus = (android.widget.Button) bindings[12];
        this.tvList = (android.widget.Button) bindings[10];
        this.tvShare = (android.widget.Button) bindings[13];
        this.tvTitle = (android.widget.TextView) bindings[3];
        this.tvTotalTime = (android.widget.TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are swapped to zero under the lock so a concurrent invalidateAll is not lost. With
        // no variables, nothing is read from the copy.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags; any nonzero value is enough to report a
                // pending rebind.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings, which resets the flags to 0.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for id 1 and discards the value. For example, setVariable(1, "x")
        // returns true, and getString() still returns null.
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setString(@Nullable String string) {
    }
    @Nullable
    public String getString() {
        return null;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification is reported as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @NonNull
    public static ActivityColumnAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Each overload without a component falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityColumnAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityColumnAudioBinding>inflate(inflater, com.galnonex.galnonex.R.layout.activity_column_audio, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityColumnAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityColumnAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then runs the same tag check as bind().
        return bind(inflater.inflate(com.galnonex.galnonex.R.layout.activity_column_audio, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityColumnAudioBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityColumnAudioBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from this exact layout carries this tag; any other view, including
        // one with a null tag, throws here.
        if (!"layout/activity_column_audio_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityColumnAudioBinding(bindingComponent, view);
    }
}
