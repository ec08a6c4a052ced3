/*
 * How a scheduled presence event repeats: a frequency (a frec ordinal), an optional end ("until",
 * ISO 8601) and, for weekly events, the week days as bits (SU=1, MO=2, TU=4, WE=8, TH=16, FR=32,
 * SA=64). The JSON form (PresenceJsonMapper) writes the frequency by name and the days as "MO,WE".
 */
package com.evrizo.mobile.android.presence;

import android.os.Parcel;
import android.os.Parcelable;

public class Recurrence implements Parcelable {

    public enum frec {
        DAILY, WEEKLY, MONTHLY, YEARLY;

        /** The frequency of a JSON "freq" value, case ignored; null when it names none. */
        public static frec stringToEnum(String value) {
            for (frec f : values()) {
                if (f.name().equalsIgnoreCase(value)) {
                    return f;
                }
            }
            return null;
        }
    }

    private static final String[] DAY_NAMES = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    private final int frequency;
    private final String until;
    private final int byDay;

    public Recurrence(int frequency, String until, int byDay) {
        this.frequency = frequency;
        this.until = until;
        this.byDay = byDay;
    }

    protected Recurrence(Parcel in) {
        this(in.readInt(), in.readString(), in.readInt());
    }

    /** The frec ordinal. */
    public int getFrequency() {
        return frequency;
    }

    /** The frequency's name, as the JSON "freq" holds it. */
    public String getFreq() {
        return frec.values()[frequency].name();
    }

    public String getUntil() {
        return until;
    }

    public int getByDay() {
        return byDay;
    }

    /** The week days set in byDay, Monday first: e.g. 42 gives "MO,WE,FR". */
    public String getByDayString() {
        StringBuilder days = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            int day = i % 7;
            if ((byDay & (1 << day)) != 0) {
                if (days.length() > 0) {
                    days.append(',');
                }
                days.append(DAY_NAMES[day]);
            }
        }
        return days.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(frequency);
        dest.writeString(until);
        dest.writeInt(byDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Recurrence> CREATOR = new Creator<Recurrence>() {
        @Override
        public Recurrence createFromParcel(Parcel in) {
            return new Recurrence(in);
        }

        @Override
        public Recurrence[] newArray(int size) {
            return new Recurrence[size];
        }
    };
}
