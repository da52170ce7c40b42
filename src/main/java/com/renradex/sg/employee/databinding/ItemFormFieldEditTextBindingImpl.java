package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes the model's label and value, and its input type, line mode and editability onto the edit
 * text. The edits themselves go back into the model through the view holder's text watcher.
 */
public class ItemFormFieldEditTextBindingImpl extends ItemFormFieldEditTextBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemFormFieldEditTextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 root, 1 label, 2 edit text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFormFieldEditTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        this.labelTxt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.valueEditTxt.setTag(null);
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
            setModel((com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel) variable);
        }
        else if (2 == variableId) {
            setViewHolder((com.renradex.sg.employee.modules.components.internal.views.viewholders.EditTextFormFieldViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewHolder(@Nullable com.renradex.sg.employee.modules.components.internal.views.viewholders.EditTextFormFieldViewHolder ViewHolder) {
        // The view holder is not read by any expression of this layout.
        this.mViewHolder = ViewHolder;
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
        com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel model = mModel;
        com.renradex.sg.employee.modules.components.internal.models.DisplayLabelValue modelDisplay = null;
        java.lang.String modelDisplayLabel = null;
        java.lang.String modelDisplayDisplayValue = null;
        int modelInputType = 0;
        boolean modelIsSingleLine = false;
        boolean modelEditable = false;

        if ((dirtyFlags & 0x5L) != 0) {
                if (model != null) {
                    // read model.display
                    modelDisplay = model.getDisplay();
                    // read model.inputType
                    modelInputType = model.getInputType();
                    // read model.isSingleLine
                    modelIsSingleLine = model.isSingleLine();
                    // read model.editable
                    modelEditable = model.getEditable();
                }
                if (modelDisplay != null) {
                    // read model.display.label
                    modelDisplayLabel = modelDisplay.getLabel();
                    // read model.display.displayValue
                    modelDisplayDisplayValue = modelDisplay.getDisplayValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTxt, modelDisplayLabel);
            // The text goes first: the input type and line mode below re-set the current text,
            // which the view holder's watcher would otherwise take for an edit.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueEditTxt, modelDisplayDisplayValue);
            this.valueEditTxt.setEnabled(modelEditable);
            this.valueEditTxt.setInputType(modelInputType);
            // After the input type, which resets the line mode.
            this.valueEditTxt.setSingleLine(modelIsSingleLine);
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
