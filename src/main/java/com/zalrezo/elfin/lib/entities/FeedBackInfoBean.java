/*
 * Holds one feedback report: the user's text and contact fields, a set of device details, and an
 * attached PicDataBean. Every field is private and is reached through accessors. The field names
 * and their spelling, such as AndoridData and RooStatus, are kept as they stand, because they are
 * the keys the server reads. All device details are strings, including RAM, DPI and Resolution, so
 * callers convert numbers to text before setting them.
 */
package com.zalrezo.elfin.lib.entities;

/**
 * Feedback posted to SetFeedBack as JSON; the field names are the server's keys.
 */
public class FeedBackInfoBean {
    private String Model;
    /**
     * Renaming or re-spelling this field changes the key that is sent, so it has to stay as it is.
     */
    private String AndoridData;
    private String RooStatus;
    private String FeedBack;
    private String TelNumber;
    private String QQ;
    private String GUID;
    /**
     * Held as text even though the value is a number; the caller chooses the unit and format.
     */
    private String RAM;
    private String Process;
    private String DPI;
    private String BaseBandVersion;
    private String IMEI;
    private String SerialNumber;
    private String CoreVersion;
    private String Resolution;
    private String SystemVersion;
    /**
     * A nested bean, so it becomes an object inside the report rather than a plain string.
     */
    private PicDataBean Data;

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getAndoridData() {
        return AndoridData;
    }

    public void setAndoridData(String andoridData) {
        AndoridData = andoridData;
    }

    public String getRooStatus() {
        return RooStatus;
    }

    public void setRooStatus(String rooStatus) {
        RooStatus = rooStatus;
    }

    public String getFeedBack() {
        return FeedBack;
    }

    public void setFeedBack(String feedBack) {
        FeedBack = feedBack;
    }

    /**
     * TelNumber, QQ and Data have setters only; this class offers no getter for them.
     */
    public void setTelNumber(String telNumber) {
        TelNumber = telNumber;
    }

    public void setQQ(String qq) {
        QQ = qq;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String guid) {
        GUID = guid;
    }

    public String getRAM() {
        return RAM;
    }

    public void setRAM(String ram) {
        RAM = ram;
    }

    public String getProcess() {
        return Process;
    }

    public void setProcess(String process) {
        Process = process;
    }

    public String getDPI() {
        return DPI;
    }

    public void setDPI(String dpi) {
        DPI = dpi;
    }

    public String getBaseBandVersion() {
        return BaseBandVersion;
    }

    public void setBaseBandVersion(String baseBandVersion) {
        BaseBandVersion = baseBandVersion;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String imei) {
        IMEI = imei;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getCoreVersion() {
        return CoreVersion;
    }

    public void setCoreVersion(String coreVersion) {
        CoreVersion = coreVersion;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String resolution) {
        Resolution = resolution;
    }

    public String getSystemVersion() {
        return SystemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        SystemVersion = systemVersion;
    }

    public void setData(PicDataBean data) {
        Data = data;
    }
}
