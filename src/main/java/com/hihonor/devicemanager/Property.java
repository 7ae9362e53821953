/*
 * Holds one device property as an id plus an untyped value and parcels them for transfer between
 * processes. It writes the id and then the value, and reads them back in that order. equal()
 * compares both id and value against any ISimpleGettableData. toString passes the value through
 * CommonUtils.maskString and prints the id unchanged.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import app.context.CommonUtils;

import java.util.Objects;

/**
 * 服务中的属性类，属性是描述设备状态的数据。
 */
public class Property implements ISimpleGettableData {
    public static final Parcelable.Creator<Property> CREATOR =
        new Parcelable.Creator<Property>() {
            @Override
            public Property createFromParcel(Parcel source) {
                return new Property(source);
            }

            @Override
            public Property[] newArray(int size) {
                return new Property[size];
            }
        };

    /**
     * 属性ID。
     */
    private String propertyId;

    /**
     * 属性值。
     */
    private Object propertyValue;

    /**
     * Property的构造函数。
     */
    public Property() {
    }

    public Property(Parcel source) {
        // Must mirror writeToParcel: string id first, then the value.
        propertyId = source.readString();
        propertyValue = source.readValue(null);
    }

    /**
     * Property的构造函数。
     *
     * @param propertyId propertyId
     */
    public Property(String propertyId) {
        this.propertyId = propertyId;
    }

    public Property(String propertyId, Object propertyValue) {
        this.propertyId = propertyId;
        this.propertyValue = propertyValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both fields go through Objects.equals, so two nulls match and boxed numbers of different
     * types, such as Integer 1 and Long 1, do not.
     */
    @Override
    public boolean equal(ISimpleGettableData data) {
        return data != null
            && Objects.equals(this.propertyId, data.getID())
            && Objects.equals(this.propertyValue, data.getValue());
    }

    /**
     * Interface accessor over the same field as getPropertyId; getValue likewise mirrors
     * getPropertyValue.
     */
    @Override
    public String getID() {
        return this.propertyId;
    }

    /**
     * 获取属性Id
     *
     * @return com.hihonor.devicemanager.Property.propertyId
     */
    public String getPropertyId() {
        return this.propertyId;
    }

    /**
     * 获取属性值。
     *
     * @return 属性值。
     */
    public Object getPropertyValue() {
        return this.propertyValue;
    }

    @Override
    public Object getValue() {
        return this.propertyValue;
    }

    /**
     * 设置属性Id。
     *
     * @param property_id id of property
     */
    public void setPropertyId(String property_id) {
        this.propertyId = property_id;
    }

    /**
     * 设置属性值。
     *
     * @param property_value value of property
     */
    public void setPropertyValue(Object property_value) {
        this.propertyValue = property_value;
    }

    @Override
    public String toString() {
        // Objects.toString turns a null value into "null" before masking, so the mask is applied
        // to that text as well.
        return "Property{"
            + "pid= "
            + this.propertyId
            + ", value= "
            + CommonUtils.maskString(Objects.toString(this.propertyValue))
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyId);
        dest.writeValue(propertyValue);
    }
}
