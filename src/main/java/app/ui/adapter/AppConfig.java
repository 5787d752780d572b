package app.ui.adapter;

/**
 * Static fields shared across the whole process. The string fields start as "0" rather than null.
 */
public class AppConfig {
    public static int pageSize = 18;
    public static String supportEmail = "support@habit.example";
    public static String supportQq = "100000001";
    public static String userId = "0";
    public static String userToken = "0";
    public static String lastSyncTime = "0";
    public static String lastSyncId = "0";
    public static boolean debugMode = false;
    public static int schemaVersion = 1;
    public static boolean syncEnabled;
    public static String groupNumber = "100000002";
}
