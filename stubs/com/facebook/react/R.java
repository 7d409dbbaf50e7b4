// Stand-in for React Native's generated resource class com.facebook.react.R (an app build makes it from the AAR's R.txt; classes.jar lacks it): the members its view managers read, with app-range ids.
package com.facebook.react;

public final class R {
  public static final class id {
    public static int accessibility_actions = 0x7f0a0001;
    public static int accessibility_collection = 0x7f0a0002;
    public static int accessibility_collection_item = 0x7f0a0003;
    public static int accessibility_hint = 0x7f0a0004;
    public static int accessibility_label = 0x7f0a0005;
    public static int accessibility_links = 0x7f0a0006;
    public static int accessibility_role = 0x7f0a0007;
    public static int accessibility_state = 0x7f0a0008;
    public static int accessibility_value = 0x7f0a0009;
    public static int labelled_by = 0x7f0a000a;
    public static int pointer_enter = 0x7f0a000b;
    public static int pointer_enter_capture = 0x7f0a000c;
    public static int pointer_leave = 0x7f0a000d;
    public static int pointer_leave_capture = 0x7f0a000e;
    public static int pointer_move = 0x7f0a000f;
    public static int pointer_move_capture = 0x7f0a0010;
    public static int react_test_id = 0x7f0a0011;
    public static int view_tag_native_id = 0x7f0a0012;
  }
  public static final class string {
    public static int alert_description = 0x7f0b0001;
    public static int combobox_description = 0x7f0b0002;
    public static int image_description = 0x7f0b0003;
    public static int imagebutton_description = 0x7f0b0004;
    public static int link_description = 0x7f0b0005;
    public static int menu_description = 0x7f0b0006;
    public static int menubar_description = 0x7f0b0007;
    public static int menuitem_description = 0x7f0b0008;
    public static int progressbar_description = 0x7f0b0009;
    public static int radiogroup_description = 0x7f0b000a;
    public static int rn_tab_description = 0x7f0b000b;
    public static int scrollbar_description = 0x7f0b000c;
    public static int spinbutton_description = 0x7f0b000d;
    public static int state_busy_description = 0x7f0b000e;
    public static int state_collapsed_description = 0x7f0b000f;
    public static int state_expanded_description = 0x7f0b0010;
    public static int state_mixed_description = 0x7f0b0011;
    public static int state_off_description = 0x7f0b0012;
    public static int state_on_description = 0x7f0b0013;
    public static int state_unselected_description = 0x7f0b0014;
    public static int summary_description = 0x7f0b0015;
    public static int tablist_description = 0x7f0b0016;
    public static int timer_description = 0x7f0b0017;
    public static int toolbar_description = 0x7f0b0018;
  }
}
