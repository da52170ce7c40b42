/*
 * Abstract binding for item_calendar_event_view that exposes six views as fields: the date, day,
 * title, subtitle and notes text views and the event card. No bindable variable is declared, so
 * callers fill these views directly through the fields. Instances come from the inflate overloads,
 * which inflate the layout by id, or from bind, which wraps a view already inflated from it. The
 * variants without a component argument pass DataBindingUtil's default component.
 */
package com.renradex.sg.employee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.R;

public abstract class ItemCalendarEventViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateTxt;

  @NonNull
  public final TextView dayTxt;

  @NonNull
  public final CardView eventCardView;

  @NonNull
  public final TextView notesTxt;

  @NonNull
  public final TextView subtitleTxt;

  @NonNull
  public final TextView titleTxt;

  /**
   * Each field is assigned once here from the views the subclass resolved. The local field count
   * is forwarded unchanged to the base class.
   */
  protected ItemCalendarEventViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateTxt, TextView dayTxt, CardView eventCardView, TextView notesTxt,
      TextView subtitleTxt, TextView titleTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateTxt = dateTxt;
    this.dayTxt = dayTxt;
    this.eventCardView = eventCardView;
    this.notesTxt = notesTxt;
    this.subtitleTxt = subtitleTxt;
    this.titleTxt = titleTxt;
  }

  @NonNull
  public static ItemCalendarEventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCalendarEventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemCalendarEventViewBinding>inflateInternal(inflater, R.layout.item_calendar_event_view, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCalendarEventViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCalendarEventViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and is never attached.
    return ViewDataBinding.<ItemCalendarEventViewBinding>inflateInternal(inflater, R.layout.item_calendar_event_view, null, false, component);
  }

  public static ItemCalendarEventViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCalendarEventViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the view using this layout's id, then casts the result to this
    // type.
    return (ItemCalendarEventViewBinding)bind(component, view, R.layout.item_calendar_event_view);
  }
}
