/*
 * Abstract binding for the item_horizontal_bar layout: it holds the layout's bar container, bar
 * text, left-label text and title views, plus one LeaveTypeModel variable. The static inflate
 * overloads build the view tree from the layout resource, and the bind overloads wrap a view that
 * has already been inflated; the overloads without a component pass DataBindingUtil's default
 * component. A model is stored only through the abstract setModel, which the concrete subclass
 * implements so that storing it also marks the views for a rebind.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.leaves.models.LeaveTypeModel;

public abstract class ItemHorizontalBarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout barLayout;

  @NonNull
  public final TextView barTxt;

  @NonNull
  public final TextView leftTxt;

  @NonNull
  public final TextView titleTxt;

  /**
   * Only a subclass's setModel writes this field, and getModel returns it unchanged, so it reads
   * null until a model has been set.
   */
  @Bindable
  protected LeaveTypeModel mModel;

  protected ItemHorizontalBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout barLayout, TextView barTxt, TextView leftTxt, TextView titleTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barLayout = barLayout;
    this.barTxt = barTxt;
    this.leftTxt = leftTxt;
    this.titleTxt = titleTxt;
  }

  public abstract void setModel(@Nullable LeaveTypeModel model);

  @Nullable
  public LeaveTypeModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemHorizontalBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, so callers never have to
    // supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHorizontalBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root lets the inflated layout take its layout parameters from that parent; the
    // view is added to root only when attachToRoot is true.
    return ViewDataBinding.<ItemHorizontalBarBinding>inflateInternal(inflater, R.layout.item_horizontal_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHorizontalBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHorizontalBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view comes back detached, and the layout_*
    // attributes on the layout's root element get no parent to apply them to.
    return ViewDataBinding.<ItemHorizontalBarBinding>inflateInternal(inflater, R.layout.item_horizontal_bar, null, false, component);
  }

  public static ItemHorizontalBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemHorizontalBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from item_horizontal_bar, because the base
    // bind resolves the binding class from that layout id.
    return (ItemHorizontalBarBinding)bind(component, view, R.layout.item_horizontal_bar);
  }
}
