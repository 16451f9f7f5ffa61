/*
 * Holds one image value as a string in the field named Image.
 */
package com.zalrezo.elfin.lib.entities;

public class PicPathBean {
    private String Image;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
