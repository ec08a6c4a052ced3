/*
 * Holds only the item and object ids that every EntityVO carries.
 */
package com.belrazo.binder.ui.vo;

public class BinderTodoVO extends EntityVO {
}
