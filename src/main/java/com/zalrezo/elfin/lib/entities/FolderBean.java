/*
 * A plain holder for one image folder, filled through setters while folders are gathered; dirName
 * has a setter but no getter.
 */
package com.zalrezo.elfin.lib.entities;

/**
 * One image folder of the media store: its path, first image, name and image count.
 */
public class FolderBean {
    private String dirPath;
    private String firstImgPath;
    private String dirName;
    /**
     * Stays 0 until setDirCount is called.
     */
    private int dirCount;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFirstImgPath() {
        return firstImgPath;
    }

    public void setFirstImgPath(String firstImgPath) {
        this.firstImgPath = firstImgPath;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public int getDirCount() {
        return dirCount;
    }

    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }
}
