package com.belrazo.binder.model.entity;

public class XeAgent extends EntityBase {

}
