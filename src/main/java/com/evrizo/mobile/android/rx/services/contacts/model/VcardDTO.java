/*
 * A contact's vCard as the contacts server sends it: {"id", "version", "description": {"fn",
 * "tels":[{"type","number"}], "email":{"value"}, "organization":{"name","title","department"},
 * "address":{...}, "fields":[{"id","value"}]}}. A vCard of a device contact is filled from the
 * device's phone numbers instead (setContact). It travels in fragment arguments as that JSON.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrizo.mobile.android.contacts.LocalContact;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VcardDTO implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("version")
    private int version;
    @SerializedName("description")
    private Description description = new Description();

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Never null: a vCard without a description has an empty one.
     */
    public Description getDescription() {
        if (description == null) {
            description = new Description();
        }
        return description;
    }

    /**
     * Takes a device contact's name and phone numbers as this vCard's.
     */
    public void setContact(LocalContact contact) {
        Description d = getDescription();
        d.fn = contact.getDisplayName();
        d.tels = new ArrayList<>();
        for (String[] phone : contact.getPhones()) {
            d.tels.add(new Description.Tel(phone[0], phone[1]));
        }
    }

    public static class Description {

        @SerializedName("fn")
        private String fn;
        @SerializedName("tels")
        private List<Tel> tels = new ArrayList<>();
        @SerializedName("email")
        private Email email;
        @SerializedName("organization")
        private Organization organization;
        @SerializedName("address")
        private Address address;
        @SerializedName("fields")
        private List<Field> fields = new ArrayList<>();

        public String getFn() {
            return fn;
        }

        /**
         * Never null.
         */
        public List<Tel> getTels() {
            if (tels == null) {
                tels = new ArrayList<>();
            }
            return tels;
        }

        public List<Tel> getTEL() {
            return getTels();
        }

        public Email getEmail() {
            return email;
        }

        public Organization getOrganization() {
            return organization;
        }

        public Address getAddress() {
            return address;
        }

        /**
         * Never null.
         */
        public List<Field> getFields() {
            if (fields == null) {
                fields = new ArrayList<>();
            }
            return fields;
        }

        /**
         * One phone number and its kind (work, home, cell, fax...).
         */
        public static class Tel {
            @SerializedName("type")
            private String type;
            @SerializedName("number")
            private String number;

            public Tel(String type, String number) {
                this.type = type;
                this.number = number;
            }

            public String getType() {
                return type;
            }

            public String getNumber() {
                return number;
            }

            /**
             * A vCard parameter of the number: TYPE is its kind in capitals (CELL, WORK...); no other is kept.
             */
            public String getParam(String name) {
                return "TYPE".equals(name) && type != null ? type.toUpperCase(Locale.ROOT) : null;
            }

            /**
             * The number, as the number pickers name it.
             */
            public String getValue() {
                return number;
            }
        }

        public static class Email {
            @SerializedName("value")
            private String value;

            public String getValue() {
                return value;
            }
        }

        public static class Organization {
            @SerializedName("name")
            private String name;
            @SerializedName("title")
            private String title;
            @SerializedName("department")
            private String department;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getDepartment() {
                return department;
            }
        }

        /**
         * A postal address. The share screen names street and city what the details screen calls
         * street address and locality; both read the same fields.
         */
        public static class Address {
            @SerializedName("streetAddress")
            private String streetAddress;
            @SerializedName("locality")
            private String locality;
            @SerializedName("region")
            private String region;
            @SerializedName("postalCode")
            private String postalCode;
            @SerializedName("country")
            private String country;

            public String getStreetAddress() {
                return streetAddress;
            }

            public String getStreet() {
                return streetAddress;
            }

            public String getLocality() {
                return locality;
            }

            public String getCity() {
                return locality;
            }

            public String getRegion() {
                return region;
            }

            public String getPostalCode() {
                return postalCode;
            }

            public String getCountry() {
                return country;
            }
        }

        /**
         * A directory field of the contact: the field's id and its value.
         */
        public static class Field {
            @SerializedName("id")
            private String id;
            @SerializedName("value")
            private String value;

            public String getId() {
                return id;
            }

            public String getValue() {
                return value;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VcardDTO> CREATOR = new Creator<VcardDTO>() {
        @Override
        public VcardDTO createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), VcardDTO.class);
        }

        @Override
        public VcardDTO[] newArray(int size) {
            return new VcardDTO[size];
        }
    };
}
