/*
 * Creates container components that each contribute one Product, either with a fixed name and
 * version or with a version computed from the Android Context when the container builds it.
 */
package useragent;

import android.content.Context;

import ga.q_2;

public class UserAgentComponents {
    public static ga.c_2<?> constantComponent(String name, String version) {
        return ga.c_2.l(
                Product.create(name, version),
                Product.class);
    }

    public static ga.c_2<?> resolvedComponent(String name, Resolver<Context> resolver) {
        return ga.c_2
                .m(Product.class)
                .b(q_2.l(Context.class))
                .f(
                        c -> resolveComponent(name, resolver, c)
                ).d();
    }

    /**
     * Passes the container's Context to the resolver and uses its result unchanged as the version.
     */
    private static Product resolveComponent(
            String name, Resolver resolver, ga.d_2 container) {
        return Product.create(name,
                resolver.resolve(container.get(Context.class)));
    }

    public interface Resolver<T> {
        String resolve(T input);
    }
}
