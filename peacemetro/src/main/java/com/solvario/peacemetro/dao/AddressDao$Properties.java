package com.solvario.peacemetro.dao;

import de.greenrobot.dao.Property;

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
public class AddressDao$Properties{
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Zipcode = new Property(4, String.class, "zipcode", false, "ZIPCODE");
        public final static Property UsernameId = new Property(5, Long.class, "usernameId", false, "USERNAME_ID");
}
