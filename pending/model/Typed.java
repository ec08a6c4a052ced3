/*
 * Gives model objects a non-null content type.
 */
package model;

import org.jetbrains.annotations.NotNull;

import vi.ContentType;

/**
 * datamodel object with a distinct {@link ContentType}
 */
public interface Typed {
  @NotNull
  ContentType getType();
}
