/*
 * Abstract binding for the item_label_value_view2 layout: it exposes a label text, a thumbnail
 * image and a value text, and it carries one LabelValueModel variable. The inflate overloads
 * create the views from the layout resource, the bind overloads attach to an existing view, and
 * the overloads without a component fall back to DataBindingUtil's default. The concrete subclass
 * supplies setModel, which stores the model and schedules the views to be refreshed from it.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.components.internal.models.LabelValueModel;

public abstract class ItemLabelValueView2Binding extends ViewDataBinding {
  @NonNull
  public final TextView labelTxt;

  @NonNull
  public final ImageView thumbnailImg;

  @NonNull
  public final TextView valueTxt;

  /**
   * This field is written only by a subclass's setModel; getModel returns it unchanged and gives
   * null before the first set.
   */
  @Bindable
  protected LabelValueModel mModel;

  protected ItemLabelValueView2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelTxt, ImageView thumbnailImg, TextView valueTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelTxt = labelTxt;
    this.thumbnailImg = thumbnailImg;
    this.valueTxt = valueTxt;
  }

  public abstract void setModel(@Nullable LabelValueModel model);

  @Nullable
  public LabelValueModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemLabelValueView2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // The default component is obtained here so that callers of this form never pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLabelValueView2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller is responsible
    // for adding the view; with true the view is added to root right away.
    return ViewDataBinding.<ItemLabelValueView2Binding>inflateInternal(inflater, R.layout.item_label_value_view2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLabelValueView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLabelValueView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned unattached and has no parent to supply layout
    // parameters.
    return ViewDataBinding.<ItemLabelValueView2Binding>inflateInternal(inflater, R.layout.item_label_value_view2, null, false, component);
  }

  public static ItemLabelValueView2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLabelValueView2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast works only for a view inflated from item_label_value_view2, since the base bind
    // picks the binding class by that layout id.
    return (ItemLabelValueView2Binding)bind(component, view, R.layout.item_label_value_view2);
  }
}
