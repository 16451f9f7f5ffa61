/*
 * Keeps device details in static fields shared by the whole process. Each setter overwrites the
 * previous value, so the last call wins, and every field stays null until its setter runs.
 */
package com.zalrezo.mobileanjian.ipc.stuff;

/**
 * device information sent to the script engine
 */
public class DeviceInfoStore {

    private static String imei;
    private static String model;
    private static String brand;
    private static String inputKbPath;
    private static String externalStoragePath;

    public static void setImei(String imei) {
        DeviceInfoStore.imei = imei;
    }

    public static void setModel(String model) {
        DeviceInfoStore.model = model;
    }

    public static void setBrand(String brand) {
        DeviceInfoStore.brand = brand;
    }

    public static void setInputKbPath(String inputKbPath) {
        DeviceInfoStore.inputKbPath = inputKbPath;
    }

    public static void setExternalStoragePath(String externalStoragePath) {
        DeviceInfoStore.externalStoragePath = externalStoragePath;
    }
}
