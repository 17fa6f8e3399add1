/*
 * Middle level of the category tree: carries its own id and name, a grade id and grade name, and
 * the list of EventType leaves under it.
 */
package com.solvario.peacemetro.model.bean;

import java.util.List;

public class EventSubCategory {
    private String typeId;
    private String typeName;
    private String gradeId;
    private String gradeName;
    private List<EventType> children;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public List<EventType> getChildren() {
        return children;
    }
}
