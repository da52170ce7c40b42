/*
 * Maps layout resource ids and view tags to binding classes for fifteen item layouts, and maps
 * four bindable property ids to their names. A layout resource id is first translated through a
 * static table into a small internal number from 1 to 15. A switch on that number then checks the
 * root view's tag and constructs the matching binding. The reverse path turns a tag string back
 * into its resource id, and a separate table turns a bindable property id back into its name. All
 * lookup tables are static, filled once in static initializers and only read afterward.
 */
package com.renradex.sg.employee;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renradex.sg.employee.databinding.ItemActivityViewBindingImpl;
import com.renradex.sg.employee.databinding.ItemCalendarEventViewBindingImpl;
import com.renradex.sg.employee.databinding.ItemDashboardMenuBindingImpl;
import com.renradex.sg.employee.databinding.ItemFormFieldDefaultBindingImpl;
import com.renradex.sg.employee.databinding.ItemFormFieldEditTextBindingImpl;
import com.renradex.sg.employee.databinding.ItemFormFieldImagePickerBindingImpl;
import com.renradex.sg.employee.databinding.ItemHorizontalBarBindingImpl;
import com.renradex.sg.employee.databinding.ItemLabelValueView2BindingImpl;
import com.renradex.sg.employee.databinding.ItemLabelValueViewBindingImpl;
import com.renradex.sg.employee.databinding.ItemPayItemDetailBindingImpl;
import com.renradex.sg.employee.databinding.ItemRoleViewBindingImpl;
import com.renradex.sg.employee.databinding.ItemSideColoredCardViewBindingImpl;
import com.renradex.sg.employee.databinding.ItemSimpleCardViewBindingImpl;
import com.renradex.sg.employee.databinding.ItemSimpleNoteBindingImpl;
import com.renradex.sg.employee.databinding.ItemStaffViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers the binding framework's lookups for this package's layouts and names one further mapper
 * it depends on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1 because the lookup below returns 0 for layout ids it does
   * not hold, so 0 must stay free to mean unknown.
   */
  private static final int LAYOUT_ITEMACTIVITYVIEW = 1;

  private static final int LAYOUT_ITEMCALENDAREVENTVIEW = 2;

  private static final int LAYOUT_ITEMDASHBOARDMENU = 3;

  private static final int LAYOUT_ITEMFORMFIELDDEFAULT = 4;

  private static final int LAYOUT_ITEMFORMFIELDEDITTEXT = 5;

  private static final int LAYOUT_ITEMFORMFIELDIMAGEPICKER = 6;

  private static final int LAYOUT_ITEMHORIZONTALBAR = 7;

  private static final int LAYOUT_ITEMLABELVALUEVIEW = 8;

  private static final int LAYOUT_ITEMLABELVALUEVIEW2 = 9;

  private static final int LAYOUT_ITEMPAYITEMDETAIL = 10;

  private static final int LAYOUT_ITEMROLEVIEW = 11;

  private static final int LAYOUT_ITEMSIDECOLOREDCARDVIEW = 12;

  private static final int LAYOUT_ITEMSIMPLECARDVIEW = 13;

  private static final int LAYOUT_ITEMSIMPLENOTE = 14;

  private static final int LAYOUT_ITEMSTAFFVIEW = 15;

  /**
   * Maps each layout resource id to its internal number and is sized for the fifteen entries put
   * in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Each entry pairs one layout with a distinct internal number, and the switch in getDataBinder
    // has exactly one case per entry, so both must change together.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_activity_view, LAYOUT_ITEMACTIVITYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_calendar_event_view, LAYOUT_ITEMCALENDAREVENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dashboard_menu, LAYOUT_ITEMDASHBOARDMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_form_field_default, LAYOUT_ITEMFORMFIELDDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_form_field_edit_text, LAYOUT_ITEMFORMFIELDEDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_form_field_image_picker, LAYOUT_ITEMFORMFIELDIMAGEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_horizontal_bar, LAYOUT_ITEMHORIZONTALBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_label_value_view, LAYOUT_ITEMLABELVALUEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_label_value_view2, LAYOUT_ITEMLABELVALUEVIEW2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pay_item_detail, LAYOUT_ITEMPAYITEMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_role_view, LAYOUT_ITEMROLEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_side_colored_card_view, LAYOUT_ITEMSIDECOLOREDCARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_simple_card_view, LAYOUT_ITEMSIMPLECARDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_simple_note, LAYOUT_ITEMSIMPLENOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_staff_view, LAYOUT_ITEMSTAFFVIEW);
  }

  /**
   * Builds the binding for a single root view when layoutId is in the table; otherwise it returns
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, and the next check turns that into a null
    // result.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be matched to a variant, so this
      // throws an unchecked exception instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: layoutId R.layout.item_role_view gives 11, the tag must then equal
      // layout/item_role_view_0, and an ItemRoleViewBindingImpl is returned; any other tag, such
      // as layout/item_role_view_1, throws IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMACTIVITYVIEW: {
          // The constant string sits on the left so equals still works when the tag is not a
          // String, and only the _0 variant is accepted for each layout.
          if ("layout/item_activity_view_0".equals(tag)) {
            return new ItemActivityViewBindingImpl(component, view);
          }
          // Each case ends in a return or a throw, so no case falls through into the next one.
          throw new IllegalArgumentException("The tag for item_activity_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALENDAREVENTVIEW: {
          if ("layout/item_calendar_event_view_0".equals(tag)) {
            return new ItemCalendarEventViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_calendar_event_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDASHBOARDMENU: {
          if ("layout/item_dashboard_menu_0".equals(tag)) {
            return new ItemDashboardMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_dashboard_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFORMFIELDDEFAULT: {
          if ("layout/item_form_field_default_0".equals(tag)) {
            return new ItemFormFieldDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_form_field_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFORMFIELDEDITTEXT: {
          if ("layout/item_form_field_edit_text_0".equals(tag)) {
            return new ItemFormFieldEditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_form_field_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFORMFIELDIMAGEPICKER: {
          if ("layout/item_form_field_image_picker_0".equals(tag)) {
            return new ItemFormFieldImagePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_form_field_image_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHORIZONTALBAR: {
          if ("layout/item_horizontal_bar_0".equals(tag)) {
            return new ItemHorizontalBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_horizontal_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLABELVALUEVIEW: {
          if ("layout/item_label_value_view_0".equals(tag)) {
            return new ItemLabelValueViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_label_value_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLABELVALUEVIEW2: {
          if ("layout/item_label_value_view2_0".equals(tag)) {
            return new ItemLabelValueView2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_label_value_view2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYITEMDETAIL: {
          if ("layout/item_pay_item_detail_0".equals(tag)) {
            return new ItemPayItemDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pay_item_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMROLEVIEW: {
          if ("layout/item_role_view_0".equals(tag)) {
            return new ItemRoleViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_role_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSIDECOLOREDCARDVIEW: {
          if ("layout/item_side_colored_card_view_0".equals(tag)) {
            return new ItemSideColoredCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_side_colored_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSIMPLECARDVIEW: {
          if ("layout/item_simple_card_view_0".equals(tag)) {
            return new ItemSimpleCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_simple_card_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSIMPLENOTE: {
          if ("layout/item_simple_note_0".equals(tag)) {
            return new ItemSimpleNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_simple_note is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSTAFFVIEW: {
          if ("layout/item_staff_view_0".equals(tag)) {
            return new ItemStaffViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_staff_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, because every id in the table has a case
    // above that returns or throws.
    return null;
  }

  /**
   * Handles a layout whose binding spans several root views, reading the tag from the first view
   * only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first view to inspect, so null is returned before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view method, where 0 means the layout is not in this
    // table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag on the first view of a known layout throws, just as in the single-view case.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There is no switch over layouts here, so every path that does not throw ends with null.
    return null;
  }

  /**
   * Turns a view tag such as layout/item_simple_note_0 back into its layout resource id through
   * InnerLayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 without touching the map.
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the map gives null, which becomes 0 here instead of being unboxed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a bindable id; for example, 3 gives viewModel, and
   * SparseArray.get returns null for any id outside 0 to 3.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers this one relies on, and the only entry is the base adapters mapper from the
   * data binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance and list are created on every call rather than cached.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table; as a nested class it is initialized only when
   * convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // These numbers and names match the constants in BR, so the two must be kept in step.
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "viewHolder");
      sKeys.put(3, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-layout table used by getLayoutId, likewise initialized on first use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      // Each key is the same tag string that getDataBinder accepts for that layout, so a tag
      // resolved here and a binding built there refer to the same layout.
      sKeys.put("layout/item_activity_view_0", R.layout.item_activity_view);
      sKeys.put("layout/item_calendar_event_view_0", R.layout.item_calendar_event_view);
      sKeys.put("layout/item_dashboard_menu_0", R.layout.item_dashboard_menu);
      sKeys.put("layout/item_form_field_default_0", R.layout.item_form_field_default);
      sKeys.put("layout/item_form_field_edit_text_0", R.layout.item_form_field_edit_text);
      sKeys.put("layout/item_form_field_image_picker_0", R.layout.item_form_field_image_picker);
      sKeys.put("layout/item_horizontal_bar_0", R.layout.item_horizontal_bar);
      sKeys.put("layout/item_label_value_view_0", R.layout.item_label_value_view);
      sKeys.put("layout/item_label_value_view2_0", R.layout.item_label_value_view2);
      sKeys.put("layout/item_pay_item_detail_0", R.layout.item_pay_item_detail);
      sKeys.put("layout/item_role_view_0", R.layout.item_role_view);
      sKeys.put("layout/item_side_colored_card_view_0", R.layout.item_side_colored_card_view);
      sKeys.put("layout/item_simple_card_view_0", R.layout.item_simple_card_view);
      sKeys.put("layout/item_simple_note_0", R.layout.item_simple_note);
      sKeys.put("layout/item_staff_view_0", R.layout.item_staff_view);
    }
  }
}
