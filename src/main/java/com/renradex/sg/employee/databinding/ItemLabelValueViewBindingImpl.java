/*
 * Concrete binding for item_label_value_view that writes a LabelValueModel's label and display
 * value into two text views. setModel and invalidateAll record bits in mDirtyFlags under this
 * object's lock and then request a rebind. executeBindings snapshots and clears those bits, reads
 * both strings from the model, and sets them on the views, so the views change only during that
 * pass and never directly in a setter.
 */
package com.renradex.sg.employee.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemLabelValueViewBindingImpl extends ItemLabelValueViewBinding  {

    /**
     * Both tables are null, so views are mapped only through their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemLabelValueViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three slots are the root LinearLayout at index 0, the label at 1 and the value at 2,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemLabelValueViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared once the views have been mapped, which frees each view's tag slot; the
        // root then gets this binding's tag from setRootTag.
        this.labelTxt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.valueTxt.setTag(null);
        setRootTag(root);
        // Calling invalidateAll here guarantees a first pass that writes both texts, even before
        // any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting the flags with 0x2 is safe for correctness, because executeBindings
                // tests 0x1 and 0x2 together through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The all-ones starting value counts as pending as well, since only zero means no
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is routed to setModel; any other id is rejected with false and leaves the
        // model untouched.
        if (1 == variableId) {
            setModel((com.renradex.sg.employee.modules.components.internal.models.LabelValueModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.renradex.sg.employee.modules.components.internal.models.LabelValueModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // ORing keeps a pending invalidate-all bit instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the clear happens under the lock, a model set after the snapshot marks a new
            // bit and is picked up by the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelDisplayValue = null;
        com.renradex.sg.employee.modules.components.internal.models.LabelValueModel model = mModel;
        java.lang.String modelLabel = null;

        // Example: after invalidateAll alone, dirtyFlags is 0x2, and 0x2 & 0x3 = 2, which is
        // non-zero, so both strings are read and applied.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves both strings null, and null is what setText receives for
                // each view.
                if (model != null) {
                    // read model.displayValue
                    modelDisplayValue = model.getDisplayValue();
                    // read model.label
                    modelLabel = model.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTxt, modelLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueTxt, modelDisplayValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
