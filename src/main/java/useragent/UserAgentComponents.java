/*
 * Creates container components that each contribute one Product, either with a fixed name and
 * version or with a version computed from the Android Context when the container builds it.
 */
package useragent;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class UserAgentComponents {
    public static Component<?> constantComponent(String name, String version) {
        return Component.intoSet(
                Product.create(name, version),
                Product.class);
    }

    public static Component<?> resolvedComponent(String name, Resolver<Context> resolver) {
        return Component
                .intoSetBuilder(Product.class)
                .add(Dependency.required(Context.class))
                .factory(
                        c -> resolveComponent(name, resolver, c)
                ).build();
    }

    /**
     * Passes the container's Context to the resolver and uses its result unchanged as the version.
     */
    private static Product resolveComponent(
            String name, Resolver resolver, ComponentContainer container) {
        return Product.create(name,
                resolver.resolve(container.get(Context.class)));
    }

    public interface Resolver<T> {
        String resolve(T input);
    }
}
