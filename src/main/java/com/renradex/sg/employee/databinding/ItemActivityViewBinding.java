/*
 * Abstract binding for the item_activity_view layout. It holds that layout's avatar image and its
 * content, date and name text views, plus a bindable ActivityModel that a concrete subclass pushes
 * into those views. Callers get an instance in one of two ways: an inflate overload inflates the
 * layout, and bind wraps a view that is already inflated. Both routes end in the ViewDataBinding
 * helpers keyed by R.layout.item_activity_view, and the overloads without a component argument
 * pass DataBindingUtil's default component.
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
import com.renradex.sg.employee.modules.home.models.ActivityModel;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ItemActivityViewBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView avatarImg;

  @NonNull
  public final TextView contentTxt;

  @NonNull
  public final TextView dateTxt;

  @NonNull
  public final TextView nameTxt;

  @Bindable
  protected ActivityModel mModel;

  protected ItemActivityViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView avatarImg, TextView contentTxt, TextView dateTxt, TextView nameTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImg = avatarImg;
    this.contentTxt = contentTxt;
    this.dateTxt = dateTxt;
    this.nameTxt = nameTxt;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind, so the views change on
   * the next binding pass rather than during this call.
   */
  public abstract void setModel(@Nullable ActivityModel model);

  @Nullable
  public ActivityModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemActivityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemActivityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters and the view is returned detached.
    return ViewDataBinding.<ItemActivityViewBinding>inflateInternal(inflater, R.layout.item_activity_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemActivityViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemActivityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root means the layout's own root parameters have no parent to be resolved
    // against.
    return ViewDataBinding.<ItemActivityViewBinding>inflateInternal(inflater, R.layout.item_activity_view, null, false, component);
  }

  public static ItemActivityViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemActivityViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the given view using this layout's id, then casts the result to
    // this type.
    return (ItemActivityViewBinding)bind(component, view, R.layout.item_activity_view);
  }
}
