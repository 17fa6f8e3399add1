/*
 * Leaf of the category tree, holding just an id and a name as strings.
 */
package com.solvario.peacemetro.model.bean;

public class EventType {
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
