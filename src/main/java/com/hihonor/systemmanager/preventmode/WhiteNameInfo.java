package com.hihonor.systemmanager.preventmode;

import android.database.Cursor;
import android.text.TextUtils;

import com.hihonor.library.phonenumber.numberlocation.NumberLocationInfo;

import app.log.HwLog2;
import sorting.StringKeyProvider;

public final class WhiteNameInfo {
    // Sort key: the name if present, otherwise the number.
    public static final StringKeyProvider KEY_PROVIDER = new StringKeyProvider() {

        @Override
        public String getStringKey(Object item) {
            WhiteNameInfo whiteNameInfo = (WhiteNameInfo) item;
            String label = whiteNameInfo.name;
            String phoneNumber = whiteNameInfo.number;
            return !TextUtils.isEmpty(label) ? whiteNameInfo.name : phoneNumber;
        }
    };
    public boolean checked;
    public NumberLocationInfo location;
    public long id;
    public String name;
    public String number = "";
    public String shortNumber = "";
    public String phoneNumberId;

    public final void parseFrom(Cursor cursor) {
        HwLog2.errorLog("WhiteNameInfo", "the parseFrom is not null");
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.phoneNumberId = cursor.getString(cursor.getColumnIndex("Phone_number_id"));
        this.number = cursor.getString(cursor.getColumnIndex("Phone_number"));
        this.name = cursor.getString(cursor.getColumnIndex("Phone_name"));
        this.location = new NumberLocationInfo(cursor.getString(cursor.getColumnIndex("location")), cursor.getString(cursor.getColumnIndex("mobile_operator")));
        this.checked = false;
    }
}
