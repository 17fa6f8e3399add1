/*
 * Opens the SQLite database once per process and keeps one DaoSession over it. getInstance builds
 * the manager lazily, and both DAO getters read from that shared session. The helper creates the
 * two tables on first open and recreates them on a version change.
 */
package com.solvario.peacemetro.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvario.peacemetro.dao.AddressDao;
import com.solvario.peacemetro.dao.DaoSession;
import com.solvario.peacemetro.dao.UserDao;

/**
 * Opens the app's local database (delivery addresses and phone records) once and hands out its DAOs.
 */
public class DaoManager {

    private static final String DB_NAME = "volunteer-db";
    /**
     * Raising this makes onUpgrade run on the next open, which drops both tables along with every
     * stored row.
     */
    private static final int DB_VERSION = 1;

    private static DaoManager instance;

    private final DaoSession daoSession;

    private DaoManager(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                AddressDao.createTable(db, false);
                UserDao.createTable(db, false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                AddressDao.dropTable(db, true);
                UserDao.dropTable(db, true);
                onCreate(db);
            }
        };
        // Opens the database synchronously here, so the first getInstance call runs onCreate or
        // onUpgrade on the calling thread.
        daoSession = new DaoSession(helper.getWritableDatabase());
    }

    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to an Activity.
            instance = new DaoManager(context.getApplicationContext());
        }
        return instance;
    }

    public AddressDao getAddressDao() {
        return daoSession.getAddressDao();
    }

    public UserDao getUserDao() {
        return daoSession.getUserDao();
    }
}
