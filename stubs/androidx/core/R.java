// Stand-in for androidx core's generated resource class androidx.core.R (an app build makes it from the AAR's R.txt; classes.jar lacks it): the ids ViewCompat reads, with app-range values.
package androidx.core;

public final class R {
  public static final class id {
    public static int accessibility_action_clickable_span = 0x7f0c0001;
    public static int accessibility_custom_action_0 = 0x7f0c0002;
    public static int accessibility_custom_action_1 = 0x7f0c0003;
    public static int accessibility_custom_action_10 = 0x7f0c0004;
    public static int accessibility_custom_action_11 = 0x7f0c0005;
    public static int accessibility_custom_action_12 = 0x7f0c0006;
    public static int accessibility_custom_action_13 = 0x7f0c0007;
    public static int accessibility_custom_action_14 = 0x7f0c0008;
    public static int accessibility_custom_action_15 = 0x7f0c0009;
    public static int accessibility_custom_action_16 = 0x7f0c000a;
    public static int accessibility_custom_action_17 = 0x7f0c000b;
    public static int accessibility_custom_action_18 = 0x7f0c000c;
    public static int accessibility_custom_action_19 = 0x7f0c000d;
    public static int accessibility_custom_action_2 = 0x7f0c000e;
    public static int accessibility_custom_action_20 = 0x7f0c000f;
    public static int accessibility_custom_action_21 = 0x7f0c0010;
    public static int accessibility_custom_action_22 = 0x7f0c0011;
    public static int accessibility_custom_action_23 = 0x7f0c0012;
    public static int accessibility_custom_action_24 = 0x7f0c0013;
    public static int accessibility_custom_action_25 = 0x7f0c0014;
    public static int accessibility_custom_action_26 = 0x7f0c0015;
    public static int accessibility_custom_action_27 = 0x7f0c0016;
    public static int accessibility_custom_action_28 = 0x7f0c0017;
    public static int accessibility_custom_action_29 = 0x7f0c0018;
    public static int accessibility_custom_action_3 = 0x7f0c0019;
    public static int accessibility_custom_action_30 = 0x7f0c001a;
    public static int accessibility_custom_action_31 = 0x7f0c001b;
    public static int accessibility_custom_action_4 = 0x7f0c001c;
    public static int accessibility_custom_action_5 = 0x7f0c001d;
    public static int accessibility_custom_action_6 = 0x7f0c001e;
    public static int accessibility_custom_action_7 = 0x7f0c001f;
    public static int accessibility_custom_action_8 = 0x7f0c0020;
    public static int accessibility_custom_action_9 = 0x7f0c0021;
    public static int tag_accessibility_actions = 0x7f0c0022;
    public static int tag_accessibility_clickable_spans = 0x7f0c0023;
    public static int tag_accessibility_heading = 0x7f0c0024;
    public static int tag_accessibility_pane_title = 0x7f0c0025;
    public static int tag_on_receive_content_listener = 0x7f0c0026;
    public static int tag_on_receive_content_mime_types = 0x7f0c0027;
    public static int tag_screen_reader_focusable = 0x7f0c0028;
    public static int tag_state_description = 0x7f0c0029;
    public static int tag_unhandled_key_listeners = 0x7f0c002a;
  }
}
