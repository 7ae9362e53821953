/*
 * Describes one property in a service template: its id, default value, allowed values with
 * descriptions, description, index, access and type. It is filled from JSON through the
 * SerializedName keys or rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order: id, value list, default, description, index, access, type. getValidValues
 * drops the descriptions and returns only the values. InnerValue is the value-and-description pair
 * parcelled inside the list.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import common.BaseModel;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** 连接平台的服务模板中的属性模板。 */
public class PropertyModel extends BaseModel implements android.os.Parcelable {
    public static final Parcelable.Creator<PropertyModel> CREATOR =
            new Parcelable.Creator<PropertyModel>() {
                @Override
                public PropertyModel createFromParcel(Parcel source) {
                    return new PropertyModel(source);
                }

                @Override
                public PropertyModel[] newArray(int size) {
                    return new PropertyModel[size];
                }
            };

    /** 属性名称。 */
    @SerializedName("id")
    private String propertyId;

    /** 有效值的列表。 */
    @SerializedName("valueList")
    private List<InnerValue> innerValidValues;

    /** 属性默认的值。 */
    @SerializedName("defaultValue")
    private Object defaultValue;

    /** 属性的描述。 */
    @SerializedName("description")
    private String description;

    /** 属性在服务中的序号。 */
    @SerializedName("index")
    private int index;

    /** 属性的权限。 */
    @SerializedName("access")
    private int access;

    /** 属性的类型。 */
    @SerializedName("type")
    private String type;

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * here.
     */
    public PropertyModel(
            String propertyId,
            Object defaultValue,
            List<InnerValue> innerValidValues,
            String description,
            int index,
            int access,
            String type) {
        this.propertyId = propertyId;
        this.defaultValue = defaultValue;
        this.innerValidValues = innerValidValues;
        this.description = description;
        this.index = index;
        this.access = access;
        this.type = type;
    }

    public PropertyModel(Parcel source) {
        propertyId = source.readString();
        // InnerValue's class loader is passed so the parcelled entries can be rebuilt. A list
        // written as null by writeList reads back as null.
        innerValidValues = source.readArrayList(InnerValue.class.getClassLoader());
        // The default value is read with this class's loader, matching writeValue in
        // writeToParcel.
        defaultValue = source.readValue(getClass().getClassLoader());
        description = source.readString();
        index = source.readInt();
        access = source.readInt();
        type = source.readString();
    }

    /**
     * Public entry to mapToValue; a null argument throws NullPointerException when its value field
     * is read.
     */
    public static Object extractValue(InnerValue data) {
        return mapToValue(data);
    }

    /**
     * Used as the method reference in getValidValues to drop each entry's description.
     */
    private static Object mapToValue(InnerValue data) {
        return data.value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取属性的权限。
     *
     * @return int类型权限
     */
    public int getAccess() {
        return access;
    }

    /**
     * 获取属性的默认取值。
     *
     * @return 属性的默认取值
     */
    public Object getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * 获取属性的描述。
     *
     * @return String类型的属性描述。
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * 获取属性在协议中的序号。
     *
     * @return int类型的序号
     */
    public int getIndex() {
        return index;
    }

    /**
     * 获取属性的名称。
     *
     * @return String类型的属性名称。
     */
    public String getPropertyId() {
        return this.propertyId;
    }

    /**
     * 获取属性的类型。
     *
     * @return String类型的属性类型。
     */
    public String getType() {
        return this.type;
    }

    /**
     * 获取属性的所有有效值。
     *
     * @return 有效值的列表。
     */
    public List<Object> getValidValues() {
        // A null list gives an immutable empty list. Otherwise a fresh list of the bare values is
        // returned in source order; for example, entries (1, "low") and (2, "high") give [1, 2].
        if (this.innerValidValues != null) {
            return innerValidValues.stream()
                    .map(PropertyModel::mapToValue)
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * 设置属性的权限。
     *
     * @param access 服务属性的权限
     */
    public void setAccess(int access) {
        this.access = access;
    }

    /**
     * 设置属性的默认值。
     *
     * @param defaultValue 服务属性的默认值
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * 设置属性的描述。
     *
     * @param description 属性的描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置属性的序号。
     *
     * @param index int类型的序号。
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 设置属性的名称。
     *
     * @param propertyId String类型的属性ID。
     */
    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * 设置属性的类型。
     *
     * @param type String类型的属性类型。
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // index, access and type are left out of this text.
        return "PropertyModel{"
                + "propertyId='"
                + propertyId
                + '\''
                + ", defaultValue="
                + defaultValue
                + ", innerValidValues="
                + innerValidValues
                + ", description='"
                + description
                + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. writeList writes each InnerValue
        // through writeValue, which records it as a Parcelable.
        dest.writeString(propertyId);
        dest.writeList(innerValidValues);
        dest.writeValue(defaultValue);
        dest.writeString(description);
        dest.writeInt(index);
        dest.writeInt(access);
        dest.writeString(type);
    }

    /**
     * One allowed value paired with its description, parcelled as the value and then the
     * description.
     */
    public static class InnerValue extends BaseModel implements android.os.Parcelable {
        public static final Parcelable.Creator<InnerValue> CREATOR =
                new Parcelable.Creator<InnerValue>() {
                    @Override
                    public InnerValue createFromParcel(Parcel source) {
                        return new InnerValue(source);
                    }

                    @Override
                    public InnerValue[] newArray(int size) {
                        return new InnerValue[size];
                    }
                };

        /**
         * Declared as Object, so getValidValues hands back whatever runtime type was stored here.
         */
        public Object value;

        public String description;

        public InnerValue(Object value, String description) {
            this.value = value;
            this.description = description;
        }

        public InnerValue(Parcel source) {
            // Reads in the same order writeToParcel writes: value first, then description.
            value = source.readValue(getClass().getClassLoader());
            description = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDescription() {
            return description;
        }

        public Object getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "InnerValue{" + "value=" + value + ", description='" + description + '\'' + '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(value);
            dest.writeString(description);
        }
    }
}
