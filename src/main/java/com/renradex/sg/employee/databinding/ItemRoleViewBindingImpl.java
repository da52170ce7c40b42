/*
 * Binds an EmployeeRoleModel to a row made of a LinearLayout root that holds one ImageButton,
 * roleImg. The constructor maps the inflated tree into a two-slot array, clears the binding tags
 * and calls invalidateAll, so the first pass writes the model's image. setModel and invalidateAll
 * only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * bits under the object lock and pushes the image resource. Bit 0x1 marks a new model and bit 0x2
 * a full refresh.
 */
package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemRoleViewBindingImpl extends ItemRoleViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemRoleViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 receives the root LinearLayout and slot 1 the ImageButton; no view is looked up
        // by id, which is why sViewsWithIds stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemRoleViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.roleImg.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x2, so hasPendingBindings reports
        // true until the first executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the model variable; any other id changes nothing and returns false.
        if (1 == variableId) {
            setModel((com.renradex.sg.employee.modules.home.models.EmployeeRoleModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.home.models.EmployeeRoleModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // OR rather than assignment keeps a pending 0x2 refresh, so both reasons survive until
            // the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setModel that runs during this pass sets
            // a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer modelGetImageResource = null;
        int modelGetImageResourceGetValue = 0;
        com.renradex.sg.employee.modules.home.models.EmployeeRoleModel Model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {



                if (Model != null) {
                    // read Model.getImageResource()
                    modelGetImageResource = Model.getImageResource();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(Model.getImageResource())
                modelGetImageResourceGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelGetImageResource);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setImageResource(this.roleImg, modelGetImageResourceGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
