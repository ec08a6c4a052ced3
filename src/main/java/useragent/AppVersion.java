/*
 * Returns the Kotlin runtime version as a string, or null when that class is absent at runtime.
 */
package useragent;

public final class AppVersion {

    public static String getAppVersion() {
        try {
            String appVersion = kotlin.KotlinVersion.CURRENT.toString();
            return appVersion;
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
