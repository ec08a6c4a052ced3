/*
 * The process-wide set of products that are known at run time, as opposed to those a container
 * injects; DefaultUserAgent reads it on every call.
 */
package useragent;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductSource {

    private static final ProductSource INSTANCE = new ProductSource();

    private final Set<Product> products = ConcurrentHashMap.newKeySet();

    public static ProductSource instance() {
        return INSTANCE;
    }

    public Set<Product> products() {
        return Collections.unmodifiableSet(products);
    }
}
