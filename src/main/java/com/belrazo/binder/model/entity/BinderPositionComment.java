/*
 * Position comment entity with nothing beyond its ids, equality and local cache.
 */
package com.belrazo.binder.model.entity;

public class BinderPositionComment extends EntityBase {

}
