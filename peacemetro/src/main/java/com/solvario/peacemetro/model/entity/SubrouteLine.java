package com.solvario.peacemetro.model.entity;

public class SubrouteLine {
    private String name;

    public String getName() {
        return name;
    }
}
