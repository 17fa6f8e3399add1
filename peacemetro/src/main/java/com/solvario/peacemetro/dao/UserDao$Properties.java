package com.solvario.peacemetro.dao;

import de.greenrobot.dao.Property;

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
public class UserDao$Properties{
        public final static Property Username = new Property(0, long.class, "username", true, "USERNAME");

}
