/*
 * Top level of a three-level category tree: each category holds subcategories, which in turn hold
 * event types.
 */
package com.solvario.peacemetro.model.bean;

import java.util.List;

public class EventCategory {
    private String typeId;
    private String typeName;
    private List<EventSubCategory> subTypes;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<EventSubCategory> getSubTypes() {
        return subTypes;
    }

    /**
     * Returns the same list object as getSubTypes, not a copy.
     */
    public List<EventSubCategory> getChildren() {
        return subTypes;
    }
}
