/*
 * Gives typed access to the views of the item_side_colored_card_view layout plus the bindable
 * CardViewInfoModel, while a concrete subclass supplies setModel and the code that writes values
 * into the views. The static inflate overloads hand the layout id to
 * ViewDataBinding.inflateInternal, and bind wraps a view already inflated from that layout. The
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renradex.sg.employee.R;
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel;

public abstract class ItemSideColoredCardViewBinding extends ViewDataBinding {
  @NonNull
  public final CardView infoCardView;

  @NonNull
  public final RecyclerView infoRecyclerView;

  @NonNull
  public final TextView titleTxt;

  /**
   * Holds the last model passed to setModel; it may be null, and getModel returns it unchanged.
   */
  @Bindable
  protected CardViewInfoModel mModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the implementation
   * in this package passes 0.
   */
  protected ItemSideColoredCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView infoCardView, RecyclerView infoRecyclerView, TextView titleTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoCardView = infoCardView;
    this.infoRecyclerView = infoRecyclerView;
    this.titleTxt = titleTxt;
  }

  public abstract void setModel(@Nullable CardViewInfoModel model);

  @Nullable
  public CardViewInfoModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemSideColoredCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSideColoredCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent the view is inflated detached, so the layout parameters on the layout's
    // root tag are not applied until a caller adds it to a parent.
    return (ItemSideColoredCardViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_side_colored_card_view,
      null, false, bindingComponent);
  }

  @NonNull
  public static ItemSideColoredCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSideColoredCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // A non-null root lets the root's layout parameters be built for that parent; attachToRoot
    // true also adds the new view to it.
    return (ItemSideColoredCardViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_side_colored_card_view,
      root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemSideColoredCardViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSideColoredCardViewBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The result is cast to this type, so the view passed in must come from
    // item_side_colored_card_view.
    return (ItemSideColoredCardViewBinding)bind(bindingComponent, view, R.layout.item_side_colored_card_view);
  }
}
