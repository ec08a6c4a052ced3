/*
 * Checklist task entity carrying only its object and item ids.
 */
package com.belrazo.binder.model.entity;

public class ChecklistTask extends EntityBase {

}
