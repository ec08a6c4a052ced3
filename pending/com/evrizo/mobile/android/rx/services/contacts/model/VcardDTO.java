package com.evrizo.mobile.android.rx.services.contacts.model;

public class VcardDTO {
}
