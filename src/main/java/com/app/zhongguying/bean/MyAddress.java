/*
 * Holds one contact address as plain fields: an id, contact name and mobile, province, city, town,
 * street address, zip code and a default flag.
 */
package com.app.zhongguying.bean;

public class MyAddress {

    /**
     * siteId is 0 until set.
     */
    private int siteId;
    private String contactName;
    private String contactMobile;
    /**
     * Province, city and town are separate strings. The single "province,city,district" string
     * that BottomDialog returns would have to be split into three parts to fill them.
     */
    private String province;
    private String city;
    private String town;
    private String address;
    /**
     * A String, so leading zeros are kept.
     */
    private String zipCode;
    /**
     * An int flag rather than a boolean. Its values are not checked here, and it is 0 when not
     * set.
     */
    private int isDefault;

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
