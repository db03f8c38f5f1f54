/*
 * Carries one purchase record: string ids and times, boxed flags and counters, and an open map of
 * extra properties. It passes between Android components as a Parcelable. Every field is written
 * with writeValue and read with readValue, which tag each value with its type, so null Boolean and
 * Integer fields survive the round trip as null. Primitive writes such as writeInt could not hold
 * them. The Parcel constructor reads fourteen values in the order writeToParcel writes them, and
 * the map comes last on both sides.
 */
package com.fenmelin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class TransactionBean implements Parcelable
{

    private String orderId;
    private String packageName;
    private String purchaseTime;
    private String productId;
    private String purchaseToken;
    /**
     * The boxed Boolean and Integer fields default to null rather than false or 0. Unboxing a null
     * into boolean or int throws NullPointerException, so callers must check first.
     */
    private Boolean autoRenewing;
    private Boolean acknowledged;
    private Integer purchaseState;
    private Integer transationStatus;
    private Integer transationAmt;
    private Integer transationOs;
    private String userId;
    private String expireDate;

    protected TransactionBean(Parcel in) {
        orderId = (String) in.readValue(String.class.getClassLoader());
        packageName = (String) in.readValue(String.class.getClassLoader());
        purchaseTime = (String) in.readValue(String.class.getClassLoader());
        productId = (String) in.readValue(String.class.getClassLoader());
        purchaseToken = (String) in.readValue(String.class.getClassLoader());
        autoRenewing = (Boolean) in.readValue(Boolean.class.getClassLoader());
        acknowledged = (Boolean) in.readValue(Boolean.class.getClassLoader());
        purchaseState = (Integer) in.readValue(Integer.class.getClassLoader());
        transationStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        transationAmt = (Integer) in.readValue(Integer.class.getClassLoader());
        transationOs = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (String) in.readValue(String.class.getClassLoader());
        expireDate = (String) in.readValue(String.class.getClassLoader());
        // Replaces the HashMap made by the field initializer. That initializer runs before this
        // constructor body even though its declaration sits lower in the class. The cast is
        // unchecked, so map values of unexpected types only show up when they are read.
        additionalProperties = (Map<java.lang.String, Object>) in.readValue(Map.class.getClassLoader());
    }

    public TransactionBean(){

    }

    public static final Creator<TransactionBean> CREATOR = new Creator<TransactionBean>() {
        @Override
        public TransactionBean createFromParcel(Parcel in) {
            return new TransactionBean(in);
        }

        @Override
        public TransactionBean[] newArray(int size) {
            return new TransactionBean[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public Boolean getAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(Boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public Boolean getAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public Integer getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(Integer purchaseState) {
        this.purchaseState = purchaseState;
    }

    public Integer getTransationStatus() {
        return transationStatus;
    }

    public void setTransationStatus(Integer transationStatus) {
        this.transationStatus = transationStatus;
    }

    public Integer getTransationAmt() {
        return transationAmt;
    }

    public void setTransationAmt(Integer transationAmt) {
        this.transationAmt = transationAmt;
    }

    public Integer getTransationOs() {
        return transationOs;
    }

    public void setTransationOs(Integer transationOs) {
        this.transationOs = transationOs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * An instance built with the no-argument constructor starts with this empty HashMap. Values
     * stored here must be types that Parcel.writeValue can marshal, or writeToParcel throws at
     * runtime.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * Returns the live map, not a copy, so changes made through it alter this bean and what
     * writeToParcel later writes.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value, as HashMap.put does; HashMap also accepts a
        // null name or a null value.
        this.additionalProperties.put(name, value);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(orderId);
        dest.writeValue(packageName);
        dest.writeValue(purchaseTime);
        dest.writeValue(productId);
        dest.writeValue(purchaseToken);
        dest.writeValue(autoRenewing);
        dest.writeValue(acknowledged);
        dest.writeValue(purchaseState);
        dest.writeValue(transationStatus);
        dest.writeValue(transationAmt);
        dest.writeValue(transationOs);
        dest.writeValue(userId);
        dest.writeValue(expireDate);
        dest.writeValue(additionalProperties);
    }
}
