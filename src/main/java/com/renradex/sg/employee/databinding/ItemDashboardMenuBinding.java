/*
 * Abstract binding for item_dashboard_menu that exposes the menu and badge image views and holds a
 * bindable DashboardMenuViewModel. A concrete subclass implements setViewModel and moves the view
 * model's values into the layout. Instances come from the inflate overloads, which inflate the
 * layout by id, or from bind, which wraps an already inflated view. The variants without a
 * component argument use DataBindingUtil's default component.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.base.viewmodels.DashboardMenuViewModel;

public abstract class ItemDashboardMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageView badgeImg;

  @NonNull
  public final ImageView menuImg;

  @Bindable
  protected DashboardMenuViewModel mViewModel;

  protected ItemDashboardMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView badgeImg, ImageView menuImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeImg = badgeImg;
    this.menuImg = menuImg;
  }

  /**
   * Implementations store the view model and schedule a rebind; the views update on the next
   * binding pass.
   */
  public abstract void setViewModel(@Nullable DashboardMenuViewModel viewModel);

  @Nullable
  public DashboardMenuViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ItemDashboardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDashboardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemDashboardMenuBinding>inflateInternal(inflater, R.layout.item_dashboard_menu, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDashboardMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDashboardMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ItemDashboardMenuBinding>inflateInternal(inflater, R.layout.item_dashboard_menu, null, false, component);
  }

  public static ItemDashboardMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDashboardMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the view using this layout's id, then casts the result to this
    // type.
    return (ItemDashboardMenuBinding)bind(component, view, R.layout.item_dashboard_menu);
  }
}
