/*
 * Gives typed access to the nine views of item_simple_card_view and to the bindable
 * CardViewInfoModel. Those views are a card, a title and a subtitle TextView, two action Buttons,
 * a switch row with a Switch and a Button, and a RecyclerView. A concrete subclass implements
 * setModel and writes the model into these views. The static inflate and bind methods resolve this
 * layout through ViewDataBinding, and the component-less overloads fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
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

public abstract class ItemSimpleCardViewBinding extends ViewDataBinding {
  @NonNull
  public final Button actionBtn1;

  @NonNull
  public final Button actionBtn2;

  @NonNull
  public final CardView infoCardView;

  @NonNull
  public final RecyclerView infoRecyclerView;

  @NonNull
  public final TextView subtitleTxt;

  @NonNull
  public final Switch switchBtn;

  @NonNull
  public final Button switchBtnText;

  @NonNull
  public final LinearLayout switchLayout;

  @NonNull
  public final TextView titleTxt;

  /**
   * Last model passed to setModel, possibly null; the same model type also drives the side-colored
   * card.
   */
  @Bindable
  protected CardViewInfoModel mModel;

  /**
   * Parameters follow field-name order, not the layout's slot order, so a subclass must pass each
   * view in the matching position. actionBtn1, actionBtn2 and switchBtnText share the Button type,
   * so swapping any two of them would still compile.
   */
  protected ItemSimpleCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionBtn1, Button actionBtn2, CardView infoCardView, RecyclerView infoRecyclerView,
      TextView subtitleTxt, Switch switchBtn, Button switchBtnText, LinearLayout switchLayout,
      TextView titleTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBtn1 = actionBtn1;
    this.actionBtn2 = actionBtn2;
    this.infoCardView = infoCardView;
    this.infoRecyclerView = infoRecyclerView;
    this.subtitleTxt = subtitleTxt;
    this.switchBtn = switchBtn;
    this.switchBtnText = switchBtnText;
    this.switchLayout = switchLayout;
    this.titleTxt = titleTxt;
  }

  /**
   * Implementations store the model and schedule a rebind rather than updating the views at once.
   */
  public abstract void setModel(@Nullable CardViewInfoModel model);

  @Nullable
  public CardViewInfoModel getModel() {
    return mModel;
  }

  @NonNull
  public static ItemSimpleCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSimpleCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates detached with attachToRoot false; the caller must add the returned root to a parent
    // itself.
    return (ItemSimpleCardViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_simple_card_view,
      null, false, bindingComponent);
  }

  @NonNull
  public static ItemSimpleCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSimpleCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // When root is non-null, its type decides how the root's layout parameters are built, even if
    // attachToRoot is false.
    return (ItemSimpleCardViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_simple_card_view,
      root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemSimpleCardViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSimpleCardViewBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the result to this type, so the view must have been inflated from
    // item_simple_card_view.
    return (ItemSimpleCardViewBinding)bind(bindingComponent, view, R.layout.item_simple_card_view);
  }
}
