/*
 * Returns yg.d_2.f as a string, or null when that class is absent at runtime.
 */
package useragent;

public final class AppVersion {

    public static String getAppVersion() {
        try {
            String appVersion = yg.d_2.f.toString();
            return appVersion;
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
