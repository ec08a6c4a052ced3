/*
 * User view with no overrides; profile reads use its own object.
 */
package com.belrazo.binder.model.entity;

public class BizGroupMember extends UserObject {

}
