package com.belrazo.binder.model.entity;

public class BinderReference extends EntityBase {

}
