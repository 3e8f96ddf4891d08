/*
 * Holds one wallpaper entry whose title, description and image URLs are filled by Gson, with the
 * thumb_url and pic_url JSON keys mapped by annotation; code sets only the type, through the
 * constructor or setType.
 */
package com.brinedor.locker.model;

import com.google.gson.annotations.SerializedName;

public class WallpaperModel {

    private String title;
    private String desc;
    @SerializedName("thumb_url")
    private String thumbUrl;
    @SerializedName("pic_url")
    private String picUrl;
    private int type;


    public WallpaperModel(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
