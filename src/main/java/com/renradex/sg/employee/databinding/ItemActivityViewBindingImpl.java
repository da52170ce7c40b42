/*
 * Concrete binding for item_activity_view that copies an ActivityModel's name, date, formatted
 * content and photo into the layout's views. setModel and invalidateAll set bits in mDirtyFlags
 * under the instance lock and request a rebind. executeBindings later takes and clears those bits
 * and, if either is set, reads the model and writes all four views together. The constructor maps
 * the layout's five views into an array by index, clears their tags and calls invalidateAll, so
 * the first pass runs even before any model is set.
 */
package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemActivityViewBindingImpl extends ItemActivityViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemActivityViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the mapped array: slot 0 is the root and slots 1 to 4 are the bound
        // children that the private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemActivityViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots do not follow argument order: slot 4 is the date text and slot 3 the name
        // text. Swapping these indexes would put the name into the date view.
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Once each view is held in a field, the tags that mapBindings used to locate it are
        // cleared.
        this.avatarImg.setTag(null);
        this.contentTxt.setTag(null);
        this.dateTxt.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTxt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-binding flag. executeBindings tests the 0x3 mask, so this
                // forces the same full write as a model change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: model
        if (1 == variableId) {
            setModel((com.renradex.sg.employee.modules.home.models.ActivityModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.home.models.ActivityModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // OR keeps a pending full rebind; for example, flags 0x2 become 0x3 rather than 0x1.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so field changes never
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A setModel that lands during this pass
        // therefore sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelFormattedContent = null;
        // The field is read once into a local, so every value in this pass comes from the same
        // model even if setModel runs concurrently.
        com.renradex.sg.employee.modules.home.models.ActivityModel model = mModel;
        java.lang.String modelName = null;
        java.lang.String modelPhoto = null;
        java.lang.String modelDate = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model all four values stay null, and the setters below receive null
                // for the photo and each text.
                if (model != null) {
                    // read model.name
                    modelName = model.getName();
                    // read model.date
                    modelDate = model.getDate();
                    // read model.formattedContent()
                    modelFormattedContent = model.formattedContent();
                    // read model.photo
                    modelPhoto = model.getPhoto();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar is loaded from the photo string by the app's own adapter; the three texts
            // go through the standard TextView adapter.
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setAvatarFromUrl(this.avatarImg, modelPhoto);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentTxt, modelFormattedContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTxt, modelDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameTxt, modelName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
