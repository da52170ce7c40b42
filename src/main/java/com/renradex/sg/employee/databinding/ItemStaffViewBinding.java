/*
 * Gives typed access to the views of item_staff_view, which are a circular avatar image, a name
 * and a status TextView and the row's ConstraintLayout, plus a bindable StaffModel. A concrete
 * subclass implements setModel and writes the model into these views. The static inflate and bind
 * methods resolve item_staff_view through ViewDataBinding, and the overloads without a component
 * fill in DataBindingUtil.getDefaultComponent().
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.models.StaffModel;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemStaffViewBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarImg;

  @NonNull
  public final TextView nameTxt;

  @NonNull
  public final ConstraintLayout rowLayout;

  @NonNull
  public final TextView statusTxt;

  /**
   * Holds the last StaffModel passed to setModel; it may be null, and getModel returns it
   * unchanged.
   */
  @Bindable
  protected StaffModel mModel;

  /**
   * nameTxt and statusTxt are both TextViews, so a subclass that passes them in the wrong order
   * still compiles; positions must match this parameter list.
   */
  protected ItemStaffViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarImg, TextView nameTxt, ConstraintLayout rowLayout, TextView statusTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImg = avatarImg;
    this.nameTxt = nameTxt;
    this.rowLayout = rowLayout;
    this.statusTxt = statusTxt;
  }

  /**
   * Implementations store the model and schedule a rebind rather than updating the views at once.
   */
  public abstract void setModel(@Nullable StaffModel model);

  @Nullable
  public StaffModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemStaffViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStaffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached (null root, attachToRoot false); the caller must add the returned root to
    // a parent.
    return (ItemStaffViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_staff_view, null, false,
      bindingComponent);
  }

  @NonNull
  public static ItemStaffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStaffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // Passing the parent lets the row's layout parameters be built for it; attachToRoot true also
    // adds the row to the parent.
    return (ItemStaffViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_staff_view, root, attachToRoot,
      bindingComponent);
  }

  @NonNull
  public static ItemStaffViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStaffViewBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the result to this type, so the view must have been inflated from item_staff_view.
    return (ItemStaffViewBinding)bind(bindingComponent, view, R.layout.item_staff_view);
  }
}
