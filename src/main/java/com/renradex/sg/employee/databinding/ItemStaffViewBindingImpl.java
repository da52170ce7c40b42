package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes the staff's avatar, name and current authentication status in its status colour.
 */
public class ItemStaffViewBindingImpl extends ItemStaffViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemStaffViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the row (root), 1 avatar, 2 name, 3 status.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemStaffViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        this.avatarImg.setTag(null);
        this.nameTxt.setTag(null);
        this.rowLayout.setTag(null);
        this.statusTxt.setTag(null);
        setRootTag(root);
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
        if (1 == variableId) {
            setModel((com.renradex.sg.employee.modules.base.models.StaffModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.base.models.StaffModel Model) {
        this.mModel = Model;
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.renradex.sg.employee.modules.base.models.StaffModel model = mModel;
        java.lang.String modelAvatar = null;
        java.lang.String modelName = null;
        java.lang.String modelCurrentAuthenticationStatus = null;
        int modelCurrentAuthenticationStatusColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.avatar
                    modelAvatar = model.getAvatar();
                    // read model.name
                    modelName = model.getName();
                    // read model.currentAuthenticationStatus
                    modelCurrentAuthenticationStatus = model.getCurrentAuthenticationStatus();
                    // read model.currentAuthenticationStatusColor
                    modelCurrentAuthenticationStatusColor = model.getCurrentAuthenticationStatusColor();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setAvatarFromUrl(this.avatarImg, modelAvatar);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTxt, modelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusTxt, modelCurrentAuthenticationStatus);
            this.statusTxt.setTextColor(modelCurrentAuthenticationStatusColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
