/*
 * Concrete binding for item_label_value_view2 that shows a LabelValueModel's label, display value
 * and image URL, sets the visibility of the value and the thumbnail, and routes thumbnail clicks
 * back to the model. setModel and invalidateAll mark bits in mDirtyFlags and request a rebind;
 * executeBindings takes and clears those bits under the lock, reads every model value in one go,
 * then updates the views. One OnClickListenerImpl instance is created lazily and kept, and each
 * pass that has a model points it at the current model instead of allocating a new listener.
 */
package com.renradex.sg.employee.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemLabelValueView2BindingImpl extends ItemLabelValueView2Binding {

    /**
     * Both tables are null, so mapBindings finds the views only through their binding tags and
     * maps no includes.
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
    // reused click listener for the thumbnail
    private OnClickListenerImpl mModelOnImgClickedAndroidViewViewOnClickListener;

    public ItemLabelValueView2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The four slots hold the root LinearLayout at index 0, then the label at 1, the value at
        // 2 and the thumbnail at 3, as the casts below show.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemLabelValueView2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Removing each tag after mapping gives the view's tag slot back to other code.
        this.labelTxt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thumbnailImg.setTag(null);
        this.valueTxt.setTag(null);
        setRootTag(root);
        // The first executeBindings therefore runs with the invalidate-all bit set and fills every
        // view even when no model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting rather than ORing is harmless here, because both bits pass the same
                // 0x3 test in executeBindings.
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
        // Only variable id 1 is handled, by routing it to setModel; every other id returns false
        // and leaves the model unchanged.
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
            // The model bit is ORed in so that an invalidate-all bit that is still pending
            // survives.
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
            // Clearing the flags inside the lock means a later setModel sets a new bit and
            // triggers its own pass instead of being lost.
            mDirtyFlags = 0;
        }
        int modelValueVisibility = 0;
        java.lang.String modelDisplayValue = null;
        com.renradex.sg.employee.modules.components.internal.models.LabelValueModel model = mModel;
        int modelImgVisibility = 0;
        java.lang.String modelLabel = null;
        OnClickListenerImpl modelOnImgClickedAndroidViewViewOnClickListener = null;
        java.lang.String modelImgUrl = null;

        // Passes when either the model bit (0x1) or the invalidate-all bit (0x2) is set; the
        // starting value 0xffff... also passes.
        if ((dirtyFlags & 0x3L) != 0) {



                // When the model is null the strings and the listener stay null and both
                // visibilities stay 0, which is View.VISIBLE, so both views are shown while empty.
                if (model != null) {
                    // read model.displayValue
                    modelDisplayValue = model.getDisplayValue();
                    // read model.imgUrl
                    modelImgUrl = model.getImgUrl();
                    // read model.imgVisibility
                    modelImgVisibility = model.getImgVisibility();
                    // read model.label
                    modelLabel = model.getLabel();
                    // read model.valueVisibility
                    modelValueVisibility = model.getValueVisibility();
                    // model::onImgClicked
                    if (mModelOnImgClickedAndroidViewViewOnClickListener == null) {
                        mModelOnImgClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // The model is non-null here, so setValue returns the shared instance; when
                    // the model is null this line is skipped and the local listener stays null.
                    modelOnImgClickedAndroidViewViewOnClickListener = mModelOnImgClickedAndroidViewViewOnClickListener.setValue(model);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTxt, modelLabel);
            // Visibility is set before the image URL is handed to the app's image adapter, and
            // both use the same pass's model.
            this.thumbnailImg.setVisibility(modelImgVisibility);
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setImageFromUrl(this.thumbnailImg, modelImgUrl);
            // A null listener removes any earlier click handler from the thumbnail.
            this.thumbnailImg.setOnClickListener(modelOnImgClickedAndroidViewViewOnClickListener);
            this.valueTxt.setVisibility(modelValueVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueTxt, modelDisplayValue);
        }
    }
    /**
     * Holds one LabelValueModel and forwards each click to that model's onImgClicked, passing the
     * clicked view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.renradex.sg.employee.modules.components.internal.models.LabelValueModel value;
        public OnClickListenerImpl setValue(com.renradex.sg.employee.modules.components.internal.models.LabelValueModel value) {
            this.value = value;
            // Returning null for a null model lets the caller install no listener at all rather
            // than one with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is whatever setValue stored last; the binding installs this listener only
            // after storing a non-null model.
            this.value.onImgClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
