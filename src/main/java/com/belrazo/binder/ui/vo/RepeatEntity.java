/*
 * Holds the settings of a repeating schedule: a frequency type, an end type with an optional end
 * date, a list of selected days as strings, and a repeat interval. The @Parcel BEAN annotation has
 * Parceler copy it only through its public getters, setters and no-argument constructor.
 * RepeatEntity$$Parcelable depends on exactly those accessors.
 */
package com.belrazo.binder.ui.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class RepeatEntity {
    public static final String KEY = "RepeatEntity";
    /**
     * The frequency codes run from 0 to 3 and the end codes are 4 and 5, so no frequency value
     * equals an end value.
     */
    public static int FREQUENCY_TYPE_NEVER = 0;
    public static int FREQUENCY_TYPE_DAILY = 1;
    public static int FREQUENCY_TYPE_WEEKLY = 2;
    public static int FREQUENCY_TYPE_MONTHLY = 3;

    public static int END_TYPE_NEVER = 4;
    public static int END_TYPE_ON_DATE = 5;

    private int freqType;

    private int endType;
    private Date endDate;
    private List<String> selectDays;

    private int interval;

    /**
     * interval is left at 0 here, but getInterval still reports 1 until a positive value is set.
     */
    public RepeatEntity() {
        selectDays = new ArrayList<String>();
    }

    /**
     * Sets interval to 1 and empties the existing day list in place. It leaves freqType, endType
     * and endDate unchanged. The null check covers a list that was set to null through
     * setSelectDays.
     */
    public void clear() {
        interval = 1;
        if (null != selectDays) {
            selectDays.clear();
        }
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getEndType() {
        return endType;
    }

    public int getFreqType() {
        return freqType;
    }

    public int getInterval() {
        // Any stored value of zero or less reads as 1. For example, interval 0 after construction
        // and interval -3 both return 1.
        return interval <= 0 ? 1 : interval;
    }

    public List<String> getSelectDays() {
        // Replaces a null list with a new empty one, so callers can always add to the returned
        // list, and their additions go into this entity.
        if (null == selectDays) {
            selectDays = new ArrayList<String>();
        }
        return selectDays;
    }

    public RepeatEntity(int freqType, int endType) {
        this.freqType = freqType;
        this.endType = endType;
        this.selectDays = new ArrayList<String>();
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }

    public void setFreqType(int freqType) {
        this.freqType = freqType;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Stores the given list itself, null included, so later changes the caller makes to that list
     * show through getSelectDays.
     */
    public void setSelectDays(List<String> selectDays) {
        this.selectDays = selectDays;
    }

}
