package com.alsalix.all4all;

/**
 * Holder for one phone book row. adapter_phone_book compares mInfo with "0" to decide whether the
 * row shows its info icon.
 */
public class data_phone_book {
    private String mPhoneNo;
    private String mName,mPlace,mInfo;

    public data_phone_book(String phoneNo, String name,String place,String info) {
        mPhoneNo = phoneNo;
        mName = name;
        mPlace = place;
        mInfo =info;
    }

    public String getmPlace() {
        return mPlace;
    }

    public void setmPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getmInfo() {
        return mInfo;
    }

    public void setmInfo(String mInfo) {
        this.mInfo = mInfo;
    }

    public String getmPhoneNo() {
        return mPhoneNo;
    }

    public void setmPhoneNo(String mPhoneNo) {
        this.mPhoneNo = mPhoneNo;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }


}
