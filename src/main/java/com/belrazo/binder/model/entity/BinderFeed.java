package com.belrazo.binder.model.entity;

public class BinderFeed extends EntityBase {

}
