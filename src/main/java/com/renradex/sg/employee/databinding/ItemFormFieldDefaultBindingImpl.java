package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renradex.sg.employee.R;

/**
 * Writes the model's label and display value, and sends taps on the whole row to the view holder.
 */
public class ItemFormFieldDefaultBindingImpl extends ItemFormFieldDefaultBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The arrow is only referenced, not bound, so it is found by id into the last slot.
        sViewsWithIds.put(R.id.downImg, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private OnClickListenerImpl mViewHolderOnFieldClickedAndroidViewViewOnClickListener;

    public ItemFormFieldDefaultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root, 1 label, 2 display value, 3 arrow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemFormFieldDefaultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.displayValueTxt.setTag(null);
        this.labelTxt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
            setModel((com.renradex.sg.employee.modules.components.internal.models.FormFieldModel) variable);
        }
        else if (2 == variableId) {
            setViewHolder((com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.components.internal.models.FormFieldModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewHolder(@Nullable com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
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
        com.renradex.sg.employee.modules.components.internal.models.FormFieldModel model = mModel;
        com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder viewHolder = mViewHolder;
        com.renradex.sg.employee.modules.components.internal.models.DisplayLabelValue modelDisplay = null;
        java.lang.String modelDisplayLabel = null;
        java.lang.String modelDisplayDisplayValue = null;
        OnClickListenerImpl viewHolderOnFieldClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {
                if (model != null) {
                    // read model.display
                    modelDisplay = model.getDisplay();
                }
                if (modelDisplay != null) {
                    // read model.display.label
                    modelDisplayLabel = modelDisplay.getLabel();
                    // read model.display.displayValue
                    modelDisplayDisplayValue = modelDisplay.getDisplayValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                if (viewHolder != null) {
                    // read viewHolder::onFieldClicked
                    viewHolderOnFieldClickedAndroidViewViewOnClickListener = (mViewHolderOnFieldClickedAndroidViewViewOnClickListener == null) ? (mViewHolderOnFieldClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewHolderOnFieldClickedAndroidViewViewOnClickListener;
                    viewHolderOnFieldClickedAndroidViewViewOnClickListener = viewHolderOnFieldClickedAndroidViewViewOnClickListener.setValue(viewHolder);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.displayValueTxt, modelDisplayDisplayValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTxt, modelDisplayLabel);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setOnClickListener(viewHolderOnFieldClickedAndroidViewViewOnClickListener);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder value;
        public OnClickListenerImpl setValue(com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFieldClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): viewHolder
        flag 2 (0x3L): null
    flag mapping end*/
}
