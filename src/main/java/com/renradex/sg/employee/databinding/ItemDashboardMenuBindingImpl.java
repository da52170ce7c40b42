/*
 * Concrete binding for item_dashboard_menu that draws a menu tile from a DashboardMenuViewModel:
 * label text, menu icon, badge image, badge visibility and a click handler on the root layout.
 * setViewModel and invalidateAll mark dirty bits and request a rebind. executeBindings then reads
 * all five values from the view model and applies them together. Clicks pass through one reused
 * OnClickListenerImpl, which is pointed at the current view model on each pass and forwards to its
 * onMenuItemClicked.
 */
package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemDashboardMenuBindingImpl extends ItemDashboardMenuBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Slot 3 is the label text view, which has no public field, so it is kept here.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Created on the first pass that has a non-null view model, then reused on later passes.
     */
    @Nullable
    private OnClickListenerImpl mViewModelOnMenuItemClickedAndroidViewViewOnClickListener;

    public ItemDashboardMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, menu image 1, badge image 2, label 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDashboardMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The badge comes from slot 2 and the menu image from slot 1, which matches the parent
        // constructor's badgeImg, menuImg parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.badgeImg.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.menuImg.setTag(null);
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
        // variable id 3: viewModel
        if (3 == variableId) {
            setViewModel((com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps any pending full rebind, so 0x2 becomes 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setViewModel during the pass sets new
        // bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelText = null;
        com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel viewModel = mViewModel;
        // These defaults apply when the view model is null. Resource 0 goes to the menu image, and
        // visibility 0 equals View.VISIBLE, so the badge stays visible with a null drawable.
        int viewModelImageResource = 0;
        int viewModelBadgeVisibility = 0;
        android.graphics.drawable.Drawable viewModelBadgeImage = null;
        OnClickListenerImpl viewModelOnMenuItemClickedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getText();
                    // read viewModel::onMenuItemClicked
                    viewModelOnMenuItemClickedAndroidViewViewOnClickListener = (mViewModelOnMenuItemClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnMenuItemClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnMenuItemClickedAndroidViewViewOnClickListener;
                    viewModelOnMenuItemClickedAndroidViewViewOnClickListener = viewModelOnMenuItemClickedAndroidViewViewOnClickListener.setValue(viewModel);
                    // read viewModel.imageResource
                    viewModelImageResource = viewModel.getImageResource();
                    // read viewModel.badgeImage
                    viewModelBadgeImage = viewModel.getBadgeImage();
                    // read viewModel.badgeVisibility
                    viewModelBadgeVisibility = viewModel.getBadgeVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The badge drawable and menu resource go through the app's own adapters; the label
            // uses the standard TextView adapter.
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setImageDrawable(this.badgeImg, viewModelBadgeImage);
            this.badgeImg.setVisibility(viewModelBadgeVisibility);
            // With a null view model the listener local stays null, so this removes any earlier
            // click listener from the root.
            this.mboundView0.setOnClickListener(viewModelOnMenuItemClickedAndroidViewViewOnClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelText);
            com.renradex.sg.employee.helpers.databinding.DataBindingAdapters.setImageResource(this.menuImg, viewModelImageResource);
        }
    }
    /**
     * Holds a single view model. setValue returns null for a null value, so the caller installs no
     * listener rather than one whose onClick would dereference null.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel value;
        public OnClickListenerImpl setValue(com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view, the root layout, straight to the view model.
            this.value.onMenuItemClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
