/*
 * Abstract binding for the item_label_value_view layout: it exposes a label text and a value text
 * and carries one LabelValueModel variable. The inflate overloads create the views from the layout
 * resource and the bind overloads attach to a view that already exists; the overloads without a
 * component use DataBindingUtil's default component. The concrete subclass implements setModel so
 * that storing a model also schedules the two texts to be refreshed.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.components.internal.models.LabelValueModel;

public abstract class ItemLabelValueViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelTxt;

  @NonNull
  public final TextView valueTxt;

  /**
   * This field is set only through a subclass's setModel; getModel returns it as it is, so it is
   * null until a model is set.
   */
  @Bindable
  protected LabelValueModel mModel;

  protected ItemLabelValueViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelTxt, TextView valueTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelTxt = labelTxt;
    this.valueTxt = valueTxt;
  }

  public abstract void setModel(@Nullable LabelValueModel model);

  @Nullable
  public LabelValueModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemLabelValueViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // This form supplies the default component itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLabelValueViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the inflated view is added to root only if attachToRoot is
    // true.
    return ViewDataBinding.<ItemLabelValueViewBinding>inflateInternal(inflater, R.layout.item_label_value_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLabelValueViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLabelValueViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view comes back detached, and no parent applies the layout parameters of
    // its root element.
    return ViewDataBinding.<ItemLabelValueViewBinding>inflateInternal(inflater, R.layout.item_label_value_view, null, false, component);
  }

  public static ItemLabelValueViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLabelValueViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from item_label_value_view, because the base bind
    // chooses the binding class from that layout id.
    return (ItemLabelValueViewBinding)bind(component, view, R.layout.item_label_value_view);
  }
}
