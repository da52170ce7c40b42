/*
 * Binds a CardViewInfoModel to a card made of title and subtitle texts, two action buttons and a
 * switch row. It copies texts, visibilities and the switch's checked state from the model. The
 * constructor maps nine views, clears their binding tags and calls invalidateAll, so the first
 * pass shows the model. setModel and invalidateAll only set bits in mDirtyFlags (0x1 for a new
 * model, 0x2 for a full refresh) and request a rebind. executeBindings reads every getter once and
 * writes every view, with no per-field change tracking.
 */
package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renradex.sg.employee.R;

public class ItemSimpleCardViewBindingImpl extends ItemSimpleCardViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView carries no bound expression, so it is found by its id and stored in
        // slot 8.
        sViewsWithIds.put(R.id.infoRecyclerView, 8);
    }

    public ItemSimpleCardViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: 0 card, 1 title, 2 subtitle, 3 switch row, 4 Switch, 5 switch text Button, 6
        // actionBtn2, 7 actionBtn1, 8 RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemSimpleCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // actionBtn1 takes slot 7 and actionBtn2 slot 6; these indices follow the layout's tags,
        // so reordering them to match the field names would swap the two buttons.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Switch) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Eight views lose their binding tags; the RecyclerView is excluded because it was found
        // by id.
        this.actionBtn1.setTag(null);
        this.actionBtn2.setTag(null);
        this.infoCardView.setTag(null);
        this.subtitleTxt.setTag(null);
        this.switchBtn.setTag(null);
        this.switchBtnText.setTag(null);
        this.switchLayout.setTag(null);
        this.titleTxt.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 0x2, so the first executeBindings writes every view even if no model
        // has been set.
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
        // Only id 1, the model variable, is accepted; any other id returns false and leaves the
        // binding untouched.
        if (1 == variableId) {
            setModel((com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // OR keeps any pending 0x2 refresh so neither request is lost before the next pass.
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
            // Taking and zeroing the flags under the lock lets a concurrent setModel set a new bit
            // and schedule its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelButtonText2 = null;
        int modelButton1Visibility = 0;
        java.lang.String modelButtonText1 = null;
        java.lang.String modelTitle = null;
        int ModelButton2Visibility = 0;
        int ModelSubtitleVisibility = 0;
        int ModelSwitchButtonVisibility = 0;
        java.lang.String modelSubtitle = null;
        com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel Model = mModel;
        int modelTitleVisibility = 0;
        boolean modelIsSelected = false;
        java.lang.String modelSwitchBtnText = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every string stays null, every visibility stays 0
                // (View.VISIBLE) and isSelected stays false, so all views show empty text and the
                // switch is unchecked.
                if (Model != null) {
                    // read Model.getButtonText2()
                    modelButtonText2 = Model.getButtonText2();
                    // read Model.getButtonText1()
                    modelButtonText1 = Model.getButtonText1();
                    // read Model.getTitle()
                    modelTitle = Model.getTitle();
                    // read Model.getButton2Visibility()
                    ModelButton2Visibility = Model.getButton2Visibility();
                    // read Model.getSubtitle()
                    modelSubtitle = Model.getSubtitle();
                    // read Model.getTitleVisibility()
                    modelTitleVisibility = Model.getTitleVisibility();
                    // read Model.getSwitchBtnText()
                    modelSwitchBtnText = Model.getSwitchBtnText();
                    // read Model.isSelected()
                    modelIsSelected = Model.isSelected();
                    // read Model.getSubtitleVisibility()
                    ModelSubtitleVisibility = Model.getSubtitleVisibility();
                    // read Model.getSwitchVisibility()
                    ModelSwitchButtonVisibility = Model.getSwitchVisibility();
                    // read Model.getButton1Visibility()
                    modelButton1Visibility = Model.getButton1Visibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Text is written even when the matching visibility hides the view, so showing the
            // view later needs no rebind.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionBtn1, modelButtonText1);
            this.actionBtn1.setVisibility(modelButton1Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.actionBtn2, modelButtonText2);
            this.actionBtn2.setVisibility(ModelButton2Visibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleTxt, modelSubtitle);
            this.subtitleTxt.setVisibility(ModelSubtitleVisibility);
            // The checked state is pushed from the model, but the Switch's own toggles are not
            // written back to it, because no listener is registered here.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchBtn, modelIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.switchBtnText, modelSwitchBtnText);
            // getSwitchVisibility is applied to switchLayout, not to switchBtn or switchBtnText
            // directly.
            this.switchLayout.setVisibility(ModelSwitchButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTxt, modelTitle);
            this.titleTxt.setVisibility(modelTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
