package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel;
import com.renradex.sg.employee.modules.components.internal.views.viewholders.ImagePickerFormFieldViewHolder;

/**
 * Binding for item_form_field_image_picker: the delete button, the picker arrow and the thumbnail,
 * plus the bindable variables viewHolder and model.
 */
public abstract class ItemFormFieldImagePickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton deleteBtn;

  @NonNull
  public final ImageView downImg;

  @NonNull
  public final ImageView thumbnailImg;

  @Bindable
  protected ImagePickerFormFieldViewHolder mViewHolder;

  @Bindable
  protected ImagePickerFormFieldModel mModel;

  protected ItemFormFieldImagePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton deleteBtn, ImageView downImg, ImageView thumbnailImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteBtn = deleteBtn;
    this.downImg = downImg;
    this.thumbnailImg = thumbnailImg;
  }

  public abstract void setViewHolder(@Nullable ImagePickerFormFieldViewHolder viewHolder);

  @Nullable
  public ImagePickerFormFieldViewHolder getViewHolder() {
    return mViewHolder;
  }

  public abstract void setModel(@Nullable ImagePickerFormFieldModel model);

  @Nullable
  public ImagePickerFormFieldModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemFormFieldImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFormFieldImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFormFieldImagePickerBinding>inflateInternal(inflater, R.layout.item_form_field_image_picker, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFormFieldImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFormFieldImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFormFieldImagePickerBinding>inflateInternal(inflater, R.layout.item_form_field_image_picker, null, false, component);
  }

  public static ItemFormFieldImagePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFormFieldImagePickerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFormFieldImagePickerBinding)bind(component, view, R.layout.item_form_field_image_picker);
  }
}
