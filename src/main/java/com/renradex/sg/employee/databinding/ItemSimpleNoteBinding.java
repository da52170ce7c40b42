/*
 * Gives typed access to item_simple_note, whose only exposed view is the TextView valueTxt. It
 * declares no model variable, so callers set the text on valueTxt themselves. The static inflate
 * and bind methods resolve this layout through ViewDataBinding, and the overloads without a
 * component fill in DataBindingUtil.getDefaultComponent().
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

public abstract class ItemSimpleNoteBinding extends ViewDataBinding {
  @NonNull
  public final TextView valueTxt;

  protected ItemSimpleNoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView valueTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.valueTxt = valueTxt;
  }

  @NonNull
  public static ItemSimpleNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSimpleNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the caller attaches the returned root.
    return (ItemSimpleNoteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_simple_note,
      null, false, bindingComponent);
  }

  @NonNull
  public static ItemSimpleNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSimpleNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // A non-null root supplies the parent for building layout parameters; attachToRoot decides
    // whether the view is also added to it.
    return (ItemSimpleNoteBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_simple_note,
      root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemSimpleNoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSimpleNoteBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must come from item_simple_note, since the result is cast to this type.
    return (ItemSimpleNoteBinding)bind(bindingComponent, view, R.layout.item_simple_note);
  }
}
