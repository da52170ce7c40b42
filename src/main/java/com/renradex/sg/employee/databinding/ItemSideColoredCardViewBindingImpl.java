/*
 * Binds a CardViewInfoModel to a CardView holding a plain side View, a title TextView and a
 * RecyclerView. The model's color paints the side view's background and the title's text, and the
 * model also supplies the title text and its visibility. The RecyclerView is only located and
 * handed to the parent class field; nothing is bound to it. Bit 0x1 of mDirtyFlags marks a new
 * model and bit 0x2 a full refresh, and executeBindings rewrites every bound view whenever either
 * bit is set.
 */
package com.renradex.sg.employee.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renradex.sg.employee.R;

public class ItemSideColoredCardViewBindingImpl extends ItemSideColoredCardViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // infoRecyclerView has no bound expression, so mapBindings finds it by its id and stores
        // it in slot 3 instead of locating it by a binding tag.
        sViewsWithIds.put(R.id.infoRecyclerView, 3);
    }
    // views
    @NonNull
    private final android.view.View mboundView1;

    public ItemSideColoredCardViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the CardView root, 1 the side View, 2 the title TextView, 3 the
        // RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSideColoredCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared only on the three views that were located by binding tags; the
        // RecyclerView, found by id, is left alone.
        this.infoCardView.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        this.titleTxt.setTag(null);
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
            setModel((com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel Model) {
        // There is no equality check, so setting the same model again still marks bit 0x1 and
        // triggers a full rewrite.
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
        int modelColor = 0;
        java.lang.String modelTitle = null;
        com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel Model = mModel;
        int ModelTitleVisibility = 0;

        // With a null model the defaults stay in place: color 0, title null and visibility 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Model != null) {
                    // read Model.getColor()
                    modelColor = Model.getColor();
                    // read Model.getTitle()
                    modelTitle = Model.getTitle();
                    // read Model.getTitleVisibility()
                    ModelTitleVisibility = Model.getTitleVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Worked case: a null model gives color 0, so the side view gets a fully transparent
            // ColorDrawable and the title text is transparent as well. Visibility 0 equals
            // View.VISIBLE, so the title stays shown.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(modelColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleTxt, modelTitle);
            this.titleTxt.setTextColor(modelColor);
            this.titleTxt.setVisibility(ModelTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
