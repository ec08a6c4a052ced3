package com.belrazo.binder.model.entity;

public class UserCategory extends EntityBase {

}
