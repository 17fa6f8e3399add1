/*
 * Holds a single long phone number for a USER row. getPhone and setPhone are other names for
 * getUsername and setUsername on the same field.
 */
package com.solvario.peacemetro.dao;

/**
 * Entity of table USER: the phone number (username) of a volunteer who logged in on this device.
 */
public class PhoneRecord {

    /**
     * Primitive, so a record built with the empty constructor holds 0.
     */
    private long username;

    /**
     * transient, so Gson and Java serialization leave out the session.
     */
    private transient DaoSession daoSession;

    public PhoneRecord() {
    }

    public PhoneRecord(long username) {
        this.username = username;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public long getUsername() {
        return username;
    }

    public void setUsername(long username) {
        this.username = username;
    }

    public long getPhone() {
        return username;
    }

    public void setPhone(long phone) {
        this.username = phone;
    }
}
