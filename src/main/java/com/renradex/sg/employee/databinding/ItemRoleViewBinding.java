/*
 * Abstract binding for the item_role_view layout: it exposes one ImageButton, roleImg, and carries
 * an EmployeeRoleModel variable. The inflate overloads create the view tree from the layout
 * resource and the bind overloads wrap a view that is already inflated; the overloads without a
 * component fall back to DataBindingUtil's default. The model can be changed only through the
 * abstract setModel, which a concrete subclass implements; getModel simply returns the stored
 * field.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.home.models.EmployeeRoleModel;

public abstract class ItemRoleViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton roleImg;

  /**
   * Holds the last model passed to a subclass's setModel and is null before the first call.
   */
  @Bindable
  protected EmployeeRoleModel mModel;

  protected ItemRoleViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton roleImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roleImg = roleImg;
  }

  public abstract void setModel(@Nullable EmployeeRoleModel model);

  @Nullable
  public EmployeeRoleModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemRoleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so that callers of this form pass none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRoleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when attachToRoot is true; otherwise root just provides
    // layout parameters.
    return ViewDataBinding.<ItemRoleViewBinding>inflateInternal(inflater, R.layout.item_role_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRoleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRoleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent, so it comes back detached and the layout_* attributes
    // on its root element are not applied.
    return ViewDataBinding.<ItemRoleViewBinding>inflateInternal(inflater, R.layout.item_role_view, null, false, component);
  }

  public static ItemRoleViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRoleViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from item_role_view, because the base bind
    // resolves the binding class from that layout id.
    return (ItemRoleViewBinding)bind(component, view, R.layout.item_role_view);
  }
}
