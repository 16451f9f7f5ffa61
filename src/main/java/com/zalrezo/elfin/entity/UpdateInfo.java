package com.zalrezo.elfin.entity;

/**
 * A newer version of the app, as the Update check answers it.
 */
public class UpdateInfo {
    /**
     * UpdateDialog shows Version, and its update button opens DownUrl.
     */
    public String Version;
    public String Content;
    public String DownUrl;
}
