/*
 * Plain entity with only an object id, an item id and a local cache.
 */
package com.belrazo.binder.model.entity;

public class Entry extends EntityBase {

}
