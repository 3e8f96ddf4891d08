package com.brinedor.locker.model;

/**
 * A wallpaper category as the category list names it; Gson fills the fields from JSON by name.
 */
public class WallpaperCateModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
