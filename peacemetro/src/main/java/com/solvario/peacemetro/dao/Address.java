/*
 * Plain holder for one ADDRESS row, filled through the full constructor or the setters. It keeps
 * the owning session for the DAO to set.
 */
package com.solvario.peacemetro.dao;

/**
 * Entity of table ADDRESS: a delivery address of the volunteer whose phone is usernameId.
 */
public class Address {

    /**
     * A boxed Long, so it may be null until a value is set.
     */
    private Long id;
    private String name;
    private String phone;
    private String address;
    private String zipcode;
    private Long usernameId;

    /**
     * transient, so Gson and Java serialization skip the session when an address is converted.
     */
    private transient DaoSession daoSession;

    public Address() {
    }

    /**
     * Sets every column at once; the arguments follow the field order.
     */
    public Address(Long id, String name, String phone, String address, String zipcode, Long usernameId) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.zipcode = zipcode;
        this.usernameId = usernameId;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Another name for getZipcode: both read the one zipcode field.
     */
    public String getZipCode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public Long getUsernameId() {
        return usernameId;
    }

    public void setUsernameId(Long usernameId) {
        this.usernameId = usernameId;
    }
}
