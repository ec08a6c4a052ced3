/*
 * One name/version token of the user agent; two products with the same name and version are the
 * same entry of a set.
 */
package useragent;

public final class Product {

    private final String name;
    private final String version;

    private Product(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Product create(String name, String version) {
        return new Product(name, version);
    }

    public String name() {
        return name;
    }

    public String version() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Product)) {
            return false;
        }
        Product other = (Product) o;
        return name.equals(other.name) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + version.hashCode();
    }
}
