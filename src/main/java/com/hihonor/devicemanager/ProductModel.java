/*
 * Describes a product: its id, basic info, title, description and list of services. The
 * SerializedName annotations fix the Gson JSON keys, so productId maps to "prdID" and the service
 * list to "serviceList". basicInfo has no annotation and uses its field name as its key. The five
 * fields are parceled in the order id, basic info, title, description, list, and the Parcel
 * constructor reads them back in that order.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.BaseModel;
import app.helper.LogUtil;

public class ProductModel extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<ProductModel> CREATOR = new Parcelable.Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
    
    private String basicInfo;
    
    @SerializedName("description")
    private String description;
    
    @SerializedName("prdID")
    private String productId;
    
    /**
     * Starts as an empty list but can become null, either through the setter or by unparceling a
     * list that was written as null, which is why the getter guards against null.
     */
    @SerializedName("serviceList")
    private List<ServiceModel> serviceModelList = new ArrayList<>();
    
    @SerializedName("title")
    private String title;

    public ProductModel(Parcel parcel) {
        this.productId = parcel.readString();
        this.basicInfo = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
        // Passes the ServiceModel class loader so the list's elements can be rebuilt as that type.
        this.serviceModelList = parcel.readArrayList(ServiceModel.class.getClassLoader());
    }

    public ProductModel(String productId) {
        this.productId = productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBasicInfo() {
        return this.basicInfo;
    }

    public String getDescription() {
        return this.description;
    }

    public String getProductId() {
        return this.productId;
    }

    /**
     * Returns Collections.emptyList() instead of null. That list is immutable, so adding to the
     * result while the field is null throws UnsupportedOperationException.
     */
    public List<ServiceModel> getServiceModelList() {
        List<ServiceModel> list = this.serviceModelList;
        return list == null ? Collections.emptyList() : list;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBasicInfo(String basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setServiceModelList(List<ServiceModel> serviceModelList) {
        this.serviceModelList = serviceModelList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appends every field to the builder from LogUtil.newBuilder, with each string quoted, so a
     * null string shows as 'null'. The service list prints through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = LogUtil.newBuilder("ProductModel{productId='");
        builder.append(this.productId).append('\'').append(", basicInfo='");
        builder.append(this.basicInfo).append('\'').append(", title='");
        builder.append(this.title).append('\'').append(", description='");
        builder.append(this.description).append('\'').append(", serviceModelList=");
        builder.append(this.serviceModelList);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.productId);
        parcel.writeString(this.basicInfo);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeList(this.serviceModelList);
    }
}
