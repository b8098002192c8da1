package config;

/**
 * Addresses of the content server. Every URL is derived from baseUrl, which is a setting: the
 * system property "app.base_url" when it is given, else the default; setBaseUrl points the app at
 * another server.
 */
public final class AppConfig {
    public static final String DEFAULT_BASE_URL = "http://content-host.example/master/api/v1/";

    /**
     * The derived URLs are not final and are all rewritten together by setBaseUrl. Change the
     * server only through it, or they fall out of step.
     */
    public static String baseUrl;
    public static String videoJsonUrl;
    public static String songsUrl;
    public static String categoriesUrl;
    // the themes of one category, and the theme categories with the trending themes
    public static String themeJsonFile;
    public static String themeCategoryFile;

    static {
        // The property is read once, when the class loads; after that only setBaseUrl changes the
        // server.
        setBaseUrl(System.getProperty("app.base_url", DEFAULT_BASE_URL));
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
        videoJsonUrl = baseUrl + "GetAllCommunityVideo";
        songsUrl = baseUrl + "GetSoundByCategory";
        categoriesUrl = baseUrl + "GetAllSoundCategory";
        themeJsonFile = baseUrl + "GetAllFullScreenTheme";
        themeCategoryFile = baseUrl + "getAllCategoryOfFullScreenTheme";
    }
}
