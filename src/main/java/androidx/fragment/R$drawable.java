/*
 * Holds integer identifiers for drawable resources as static constants that other code reads by
 * field name.
 */
package androidx.fragment;

public final class R$drawable
{

    /**
     * Values rise by one in declaration order; as compile-time constants they may be inlined into
     * referencing classes, which then need recompiling after a change.
     */
    public static final int notification_action_background = 0x7f080168;
    public static final int notification_bg = 0x7f080169;
    public static final int notification_bg_low = 0x7f08016a;
    public static final int notification_bg_low_normal = 0x7f08016b;
    public static final int notification_bg_low_pressed = 0x7f08016c;
    public static final int notification_bg_normal = 0x7f08016d;
    public static final int notification_bg_normal_pressed = 0x7f08016e;
    public static final int notification_icon_background = 0x7f08016f;
    public static final int notification_template_icon_bg = 0x7f080170;
    public static final int notification_template_icon_low_bg = 0x7f080171;
    public static final int notification_tile_bg = 0x7f080172;
    public static final int notify_panel_notification_icon_bg = 0x7f080173;

    /**
     * Instances hold no state; every field is static.
     */
    public R$drawable()
    {
    }
}
