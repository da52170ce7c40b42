package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes the model's label and sends taps on the thumbnail, the delete button and the picker arrow
 * to the view holder. The view holder itself fills the thumbnail and the button visibilities.
 */
public class ItemFormFieldImagePickerBindingImpl extends ItemFormFieldImagePickerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @Nullable
    private OnClickListenerImpl mViewHolderOnSelectedImgClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl1 mViewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mViewHolderOnPictureImgClickedAndroidViewViewOnClickListener;

    public ItemFormFieldImagePickerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 root, 1 label, 2 thumbnail, 3 delete button, 4 picker arrow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemFormFieldImagePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        this.deleteBtn.setTag(null);
        this.downImg.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.thumbnailImg.setTag(null);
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
            setModel((com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel) variable);
        }
        else if (2 == variableId) {
            setViewHolder((com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewHolder(@Nullable com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder ViewHolder) {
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
        com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel model = mModel;
        com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder viewHolder = mViewHolder;
        com.renradex.sg.employee.modules.components.internal.models.DisplayLabelValue modelDisplay = null;
        java.lang.String modelDisplayLabel = null;
        OnClickListenerImpl viewHolderOnSelectedImgClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 viewHolderOnPictureImgClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {
                if (model != null) {
                    // read model.display
                    modelDisplay = model.getDisplay();
                }
                if (modelDisplay != null) {
                    // read model.display.label
                    modelDisplayLabel = modelDisplay.getLabel();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
                if (viewHolder != null) {
                    // read viewHolder::onSelectedImgClicked
                    viewHolderOnSelectedImgClickedAndroidViewViewOnClickListener = (mViewHolderOnSelectedImgClickedAndroidViewViewOnClickListener == null) ? (mViewHolderOnSelectedImgClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewHolderOnSelectedImgClickedAndroidViewViewOnClickListener;
                    viewHolderOnSelectedImgClickedAndroidViewViewOnClickListener = viewHolderOnSelectedImgClickedAndroidViewViewOnClickListener.setValue(viewHolder);
                    // read viewHolder::onDeleteBtnClicked
                    viewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener = (mViewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener == null) ? (mViewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener;
                    viewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener = viewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener.setValue(viewHolder);
                    // read viewHolder::onPictureImgClicked
                    viewHolderOnPictureImgClickedAndroidViewViewOnClickListener = (mViewHolderOnPictureImgClickedAndroidViewViewOnClickListener == null) ? (mViewHolderOnPictureImgClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewHolderOnPictureImgClickedAndroidViewViewOnClickListener;
                    viewHolderOnPictureImgClickedAndroidViewViewOnClickListener = viewHolderOnPictureImgClickedAndroidViewViewOnClickListener.setValue(viewHolder);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.deleteBtn.setOnClickListener(viewHolderOnDeleteBtnClickedAndroidViewViewOnClickListener);
            this.downImg.setOnClickListener(viewHolderOnPictureImgClickedAndroidViewViewOnClickListener);
            this.thumbnailImg.setOnClickListener(viewHolderOnSelectedImgClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelDisplayLabel);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder value;
        public OnClickListenerImpl setValue(com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSelectedImgClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder value;
        public OnClickListenerImpl1 setValue(com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDeleteBtnClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder value;
        public OnClickListenerImpl2 setValue(com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPictureImgClicked(arg0); 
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
