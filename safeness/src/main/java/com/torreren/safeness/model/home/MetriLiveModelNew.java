/*
 * Holds a news entry for Java serialization. Its display type defaults to TYPE_IMG_MULTI, and its
 * TYPE constants carry the same values as MetriLiveModel's.
 */
package com.torreren.safeness.model.home;

import java.io.Serializable;

public class MetriLiveModelNew implements Serializable {

    public String newsId;
    public String url;
    public String title;
    public String pubshtime;
    public String category;
    public String content;
    public String picture;

    public static final int TYPE_IMG_OR_VIDEO = 2;
    public static final int TYPE_TXT = 3;
    public static final int TYPE_IMG_MULTI = 4;
    public static final int TYPE_VOICE = 5;

    public int type = TYPE_IMG_MULTI;

}
