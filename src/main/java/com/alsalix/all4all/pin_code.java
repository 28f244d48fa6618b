package com.alsalix.all4all;

/**
 * One post office row of the PIN code lookup.
 */
public class pin_code {
    private String mPinCode, mPost, mDistrict, mState;

    public pin_code(String pinCode, String post, String district, String state) {
        mPinCode = pinCode;
        mPost = post;
        mDistrict = district;
        mState = state;
    }

    public String getPinCode() {
        return mPinCode;
    }

    public String getPost() {
        return mPost;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getState() {
        return mState;
    }
}
