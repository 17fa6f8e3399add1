/*
 * Plain holder, with public fields and a no-argument constructor, for one banner's title and
 * picture.
 */
package com.torreren.ccmuse.model;

/**
 * One banner page: its picture and its title.
 */
public class BannerModel {
    public String title;
    public String pic;

    public BannerModel() {
    }
}
