/*
 * Forwards two Apache Commons IO IOUtils calls unchanged: closing a Closeable while ignoring
 * errors, and reading a URI's content into a String.
 */
package com.belrazo.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

/**
 * IOUtilsCompat represents the utility methods to provide the compatibility for {@link IOUtils}
 */
public class IOUtilsCompat {
    public static void closeQuietly(Closeable closeable) {
        IOUtils.closeQuietly(closeable);
    }

    public static String toString(URI uri, Charset encoding) throws IOException {
        return IOUtils.toString(uri, encoding);
    }
}
