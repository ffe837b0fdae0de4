package unnamed;

/**
 * The id under which this app asks the cross-promotion server for its lists.
 */
public class AppConfig {
    public static String appId = "telnomex.alwaysonscreen";
}
