/*
 * Static, mutable settings shared across the app: page size, support contacts, guide-shown flags,
 * holiday data seeding state, sync switch and group number.
 */
package app.ui.adapter;

public class AppConfig {
    public static int pageSize = 18;
    public static String supportEmail = "support@habit.example";
    public static String supportQq = "100000001";
    public static String guideShown = "0";
    public static String swipeGuideShown = "0";
    public static String dragGuideShown = "0";
    public static String clickGuideShown = "0";
    public static boolean holidaysNeedSeeding = false;
    public static int holidayDataVersion = 1;
    public static boolean syncEnabled;
    public static String groupNumber = "100000002";
}
