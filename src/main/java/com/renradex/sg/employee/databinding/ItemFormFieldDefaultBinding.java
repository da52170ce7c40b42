/*
 * Abstract binding for item_form_field_default that exposes a label text view, a display value
 * text view and a down arrow image. It also declares two bindable variables: a FormFieldModel and
 * a DefaultFormFieldViewHolder. A concrete subclass implements both setters and decides how they
 * reach the views. This class only keeps the values in protected fields for the getters. Instances
 * come from the inflate overloads, which inflate the layout by id, or from bind, which wraps an
 * existing view. Overloads without a component use DataBindingUtil's default component.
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
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel;
import com.renradex.sg.employee.modules.components.internal.views.viewholders.DefaultFormFieldViewHolder;

public abstract class ItemFormFieldDefaultBinding extends ViewDataBinding {
  @NonNull
  public final TextView displayValueTxt;

  @NonNull
  public final ImageView downImg;

  @NonNull
  public final TextView labelTxt;

  @Bindable
  protected DefaultFormFieldViewHolder mViewHolder;

  @Bindable
  protected FormFieldModel mModel;

  /**
   * Each view field is assigned once from the views the subclass resolved; the local field count
   * goes unchanged to the base class.
   */
  protected ItemFormFieldDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView displayValueTxt, ImageView downImg, TextView labelTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.displayValueTxt = displayValueTxt;
    this.downImg = downImg;
    this.labelTxt = labelTxt;
  }

  /**
   * Each getter returns whatever its setter last stored, or null.
   */
  public abstract void setViewHolder(@Nullable DefaultFormFieldViewHolder viewHolder);

  @Nullable
  public DefaultFormFieldViewHolder getViewHolder() {
    return mViewHolder;
  }

  public abstract void setModel(@Nullable FormFieldModel model);

  @Nullable
  public FormFieldModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemFormFieldDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFormFieldDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemFormFieldDefaultBinding>inflateInternal(inflater, R.layout.item_form_field_default, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFormFieldDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFormFieldDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ItemFormFieldDefaultBinding>inflateInternal(inflater, R.layout.item_form_field_default, null, false, component);
  }

  public static ItemFormFieldDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFormFieldDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the view using this layout's id, then casts the result to this
    // type.
    return (ItemFormFieldDefaultBinding)bind(component, view, R.layout.item_form_field_default);
  }
}
