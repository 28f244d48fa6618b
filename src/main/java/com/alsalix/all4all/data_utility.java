package com.alsalix.all4all;

/**
 * One utility row: the same record as data_phone_book, read through the getters that
 * ActivityUtility and adapterUtility call.
 */
public class data_utility extends data_phone_book {

    public data_utility(String phoneNo, String name, String place, String info) {
        super(phoneNo, name, place, info);
    }

    public String getPhoneNo() {
        return getmPhoneNo();
    }

    public String getName() {
        return getmName();
    }

    public String getPlace() {
        return getmPlace();
    }

    public String getInfo() {
        return getmInfo();
    }
}
