package com.belrazo.binder.ui.vo;

/**
 * Holds only the item and object ids that every EntityVO carries.
 */
public class UserObjectVO extends EntityVO {
}
