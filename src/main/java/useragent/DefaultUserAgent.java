/*
 * Builds a user-agent string of space-separated name/version tokens. The Product set injected at
 * construction is formatted once into baseAgent. Each getUserAgent call then appends whatever
 * ProductSource holds at that moment, so products added to the source later still appear.
 */
package useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgent implements UserAgentProvider {

    private final String baseAgent;
    private final ProductSource products;

    DefaultUserAgent(Set<Product> products, ProductSource productSource) {
        this.baseAgent = formatProducts(products);
        this.products = productSource;
    }

    public static Component<UserAgentProvider> component() {
        return Component
                .builder(UserAgentProvider.class)
                .add(Dependency.setOf(Product.class))
                .factory(c -> create(c))
                .build();
    }

    private static UserAgentProvider create(ComponentContainer container) {
        return new DefaultUserAgent(
                container.setOf(Product.class),
                ProductSource.instance());
    }

    /**
     * Joins products as name/version with one space between tokens, in the set's iteration order:
     * {app 1.0, os 14} gives "app/1.0 os/14", and an empty set gives "".
     */
    private static String formatProducts(Set<Product> products) {
        StringBuilder builder = new StringBuilder();
        Iterator<Product> iter = products.iterator();
        while (iter.hasNext()) {
            Product product = iter.next();
            builder.append(product.name())
                    .append('/')
                    .append(product.version());
            if (iter.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // Skipping the join when the source is empty avoids a trailing space after baseAgent.
        if (products.products().isEmpty()) {
            return baseAgent;
        }
        return baseAgent + " " + formatProducts(products.products());
    }

}
