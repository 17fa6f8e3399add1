/*
 * Carries only a display type, which is 1 unless a caller changes it.
 */
package com.torreren.safeness.model.home;

public class NewsEmptyModel {

    public int type = 1;
}
