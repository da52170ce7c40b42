/*
 * Abstract binding for the item_pay_item_detail layout: it exposes a plain View named circleColor
 * and a title TextView and declares no variables, so it has no model to set or get. Callers either
 * inflate the layout through one of the static inflate overloads or wrap an existing view with
 * bind. The overloads without a component pass DataBindingUtil's default component, and the
 * exposed views are filled in by whoever holds the binding.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;

public abstract class ItemPayItemDetailBinding extends ViewDataBinding {
  @NonNull
  public final View circleColor;

  @NonNull
  public final TextView titleTxt;

  protected ItemPayItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View circleColor, TextView titleTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleColor = circleColor;
    this.titleTxt = titleTxt;
  }

  @NonNull
  public static ItemPayItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // The default component is looked up here so that callers of this form do not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPayItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only provides
    // layout parameters.
    return ViewDataBinding.<ItemPayItemDetailBinding>inflateInternal(inflater, R.layout.item_pay_item_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPayItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPayItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned view is unattached, and the layout_* attributes on its root
    // element have no parent to apply them to.
    return ViewDataBinding.<ItemPayItemDetailBinding>inflateInternal(inflater, R.layout.item_pay_item_detail, null, false, component);
  }

  public static ItemPayItemDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPayItemDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_pay_item_detail, because the base bind
    // looks up the binding class by that layout id.
    return (ItemPayItemDetailBinding)bind(component, view, R.layout.item_pay_item_detail);
  }
}
