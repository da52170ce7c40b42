/*
 * Concrete binding for item_horizontal_bar that copies four values of a LeaveTypeModel into the
 * layout's views. setModel and invalidateAll set bits in mDirtyFlags and then request a rebind;
 * executeBindings later takes those bits and clears them under this object's lock, reads the model
 * once, and applies two colours to backgrounds and two strings to texts. The lock ensures that a
 * bit set while a pass is running is kept for the next pass instead of being overwritten.
 */
package com.renradex.sg.employee.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemHorizontalBarBindingImpl extends ItemHorizontalBarBinding  {

    /**
     * Both tables stay null: there are no included layouts and no views mapped by id alone, so
     * mapBindings collects every view through its binding tag.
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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemHorizontalBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array from the tagged views; the casts below show slot 0
        // is the root ConstraintLayout, 1 the title, 2 the left text, 3 the bar layout and 4 the
        // bar text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemHorizontalBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing each tag after mapping frees the view's tag slot for other code; the root is
        // then re-tagged with this binding by setRootTag.
        this.barLayout.setTag(null);
        this.barTxt.setTag(null);
        this.leftTxt.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleTxt.setTag(null);
        setRootTag(root);
        // Invalidating at construction makes the first executeBindings fill every view, even if no
        // model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 instead of ORing it in drops any pending model bit, which changes
                // nothing because executeBindings tests both bits with the same 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable id this binding accepts; for any other id the model stays as
        // it is and false is returned.
        if (1 == variableId) {
            setModel((com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // ORing keeps an invalidate-all bit that may already be pending.
            mDirtyFlags |= 0x1L;
        }
        // Tells any property-change listeners registered on this binding that property 1 changed,
        // before the rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are cleared inside the lock, a setModel that arrives after this
            // point sets a fresh bit and gets a pass of its own.
            mDirtyFlags = 0;
        }
        java.lang.String modelTitle = null;
        com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel model = mModel;
        java.lang.String modelMaxColor = null;
        java.lang.String modelUsedColor = null;
        java.lang.String modelLeftLabel = null;

        // The 0x3 mask covers both the model bit and the invalidate-all bit. For example, after
        // setModel alone, dirtyFlags is 0x1 and 0x1 & 0x3 = 1, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model all four locals stay null, and null is what the adapters below
                // receive.
                if (model != null) {
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.maxColor
                    modelMaxColor = model.getMaxColor();
                    // read model.usedColor
                    modelUsedColor = model.getUsedColor();
                    // read model.leftLabel
                    modelLeftLabel = model.getLeftLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The bar layout's background comes from the model's max colour and the bar text's
            // background from its used colour, both through the app's colour-string adapter.
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setBackgroundColor(this.barLayout, modelMaxColor);
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setBackgroundColor(this.barTxt, modelUsedColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftTxt, modelLeftLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTxt, modelTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
