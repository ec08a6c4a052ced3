package com.evrizo.mobile.android.rx.services.contacts;

public class ContactInfoLoader {
}
