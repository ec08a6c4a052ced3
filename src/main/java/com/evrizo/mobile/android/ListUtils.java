/*
 * Splits a list into consecutive chunks of a fixed size, with a shorter last chunk.
 */
package com.evrizo.mobile.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility helpers for working with collections.
 */
public class ListUtils {
    /**
     * Splits a list into consecutive sublists of at most the given size.
     *
     * @param list    List of elements to be partitioned.
     * @param subSize Size of the resulting chunks.
     * @return a list of multiple sized equal lists
     */
    public static <T> List<List<T>> partition(List<T> list, int subSize) {
        // A size of zero or less is rejected, since the loop step would never advance.
        if (subSize <= 0) {
            throw new IllegalArgumentException("Invalid chunk size: " + subSize);
        }
        // The capacity is only a starting hint: 5 elements in chunks of 2 give 2 here, and the
        // list grows to hold 3 chunks.
        List<List<T>> parts = new ArrayList<List<T>>(list.size() / subSize);
        for (int i = 0; i < list.size(); i += subSize) {
            // Each chunk is a subList view of the input, so a structural change to the input list
            // later invalidates the chunks; 5 elements with size 2 give [0,1], [2,3], [4], and an
            // empty list gives no chunks.
            parts.add(list.subList(i, Math.min(list.size(), i + subSize)));
        }
        return parts;
    }
}
