/*
 * Concrete binding for item_pay_item_detail that maps the layout's views and binds no data to
 * them. The circle view and the title are found by resource id through sViewsWithIds, while the
 * root RelativeLayout is found by its tag. invalidateAll and the all-ones starting value mark a
 * pending pass; executeBindings only clears those flags under the lock, so hasPendingBindings
 * reads false once a pass has run.
 */
package com.renradex.sg.employee.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;

public class ItemPayItemDetailBindingImpl extends ItemPayItemDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array: circleColor to slot 1 and
        // titleTxt to slot 2, so mapBindings can find them without binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.circleColor, 1);
        sViewsWithIds.put(R.id.titleTxt, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemPayItemDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are needed: the root at 0 plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPayItemDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Only the root is untagged here, because the other two views were located by id rather
        // than through a binding tag.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding has, and it stands for invalidate-all.
                mDirtyFlags = 0x1L;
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
        // No variable is stored, and the method returns true whatever the id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire pass, since this layout declares no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
