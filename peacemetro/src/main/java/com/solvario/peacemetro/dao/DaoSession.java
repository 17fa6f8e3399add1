/*
 * Builds one DAO per table on the given database and registers each under its entity class, so the
 * session can route an entity to its DAO. Construct one per open database and take the DAOs from
 * its getters.
 */
package com.solvario.peacemetro.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO session owning the DAOs of table ADDRESS (delivery addresses) and USER (phone records).
 */
public class DaoSession extends AbstractDaoSession {

    private final AddressDao addressDao;
    private final UserDao userDao;

    public DaoSession(SQLiteDatabase db) {
        super(db);
        DaoConfig addressDaoConfig = new DaoConfig(db, AddressDao.class);
        // Session identity scope: within this session a row loads as one object, so later loads of
        // that key return the cached instance.
        addressDaoConfig.initIdentityScope(IdentityScopeType.Session);
        DaoConfig userDaoConfig = new DaoConfig(db, UserDao.class);
        userDaoConfig.initIdentityScope(IdentityScopeType.Session);
        addressDao = new AddressDao(addressDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        registerDao(Address.class, addressDao);
        // UserDao is registered under PhoneRecord, the entity class of table USER.
        registerDao(PhoneRecord.class, userDao);
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
