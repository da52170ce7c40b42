package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.components.internal.models.EditTextFormFieldModel;
import com.renradex.sg.employee.modules.components.internal.views.viewholders.EditTextFormFieldViewHolder;

/**
 * Binding for item_form_field_edit_text: the label and the edit text, plus the bindable variables
 * viewHolder and model.
 */
public abstract class ItemFormFieldEditTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelTxt;

  @NonNull
  public final EditText valueEditTxt;

  @Bindable
  protected EditTextFormFieldViewHolder mViewHolder;

  @Bindable
  protected EditTextFormFieldModel mModel;

  protected ItemFormFieldEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelTxt, EditText valueEditTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelTxt = labelTxt;
    this.valueEditTxt = valueEditTxt;
  }

  public abstract void setViewHolder(@Nullable EditTextFormFieldViewHolder viewHolder);

  @Nullable
  public EditTextFormFieldViewHolder getViewHolder() {
    return mViewHolder;
  }

  public abstract void setModel(@Nullable EditTextFormFieldModel model);

  @Nullable
  public EditTextFormFieldModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemFormFieldEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFormFieldEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFormFieldEditTextBinding>inflateInternal(inflater, R.layout.item_form_field_edit_text, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFormFieldEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFormFieldEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFormFieldEditTextBinding>inflateInternal(inflater, R.layout.item_form_field_edit_text, null, false, component);
  }

  public static ItemFormFieldEditTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFormFieldEditTextBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFormFieldEditTextBinding)bind(component, view, R.layout.item_form_field_edit_text);
  }
}
