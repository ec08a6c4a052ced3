/*
 * Accessor pairs for the string fields url, urlFromServer, siteName, title, description and
 * mxcUrl. imageWidth and imageHeight are boxed Integers that may be null, while
 * lastUpdatedTimestamp is a primitive long that cannot be.
 */
package io.realm;

public interface j6_2 {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$urlFromServer();
    public void realmSet$urlFromServer(String value);
    public String realmGet$siteName();
    public void realmSet$siteName(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$mxcUrl();
    public void realmSet$mxcUrl(String value);
    public Integer realmGet$imageWidth();
    public void realmSet$imageWidth(Integer value);
    public Integer realmGet$imageHeight();
    public void realmSet$imageHeight(Integer value);
    public long realmGet$lastUpdatedTimestamp();
    public void realmSet$lastUpdatedTimestamp(long value);
}
