/*
 * Reads Android system properties through the hidden SystemProperties class. Its get, getInt,
 * getLong, getBoolean and set methods are resolved by reflection once, when the class loads. Only
 * the single-argument get is exposed, through getProperty.
 */
package com.velrovia.sdk.device;

import java.lang.reflect.Method;

public final class SystemProps {

    private static Class systemPropsClass = null;
    private static Method getStringMethod = null;
    private static Method getWithDefaultMethod = null;
    private static Method getIntMethod = null;
    private static Method getLongMethod = null;
    private static Method getBooleanMethod = null;
    private static Method setMethod = null;

    static {
        // The lookups run in order inside one try. A failure at any step leaves that handle and
        // every later one null.
        try {
            systemPropsClass = Class.forName("android.os.SystemProperties");
            getStringMethod = systemPropsClass.getDeclaredMethod("get", String.class);
            getStringMethod.setAccessible(true);
            getWithDefaultMethod = systemPropsClass.getDeclaredMethod("get", String.class, String.class);
            getWithDefaultMethod.setAccessible(true);
            getIntMethod = systemPropsClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
            getIntMethod.setAccessible(true);
            getLongMethod = systemPropsClass.getDeclaredMethod("getLong", String.class, Long.TYPE);
            getLongMethod.setAccessible(true);
            getBooleanMethod = systemPropsClass.getDeclaredMethod("getBoolean", String.class, Boolean.TYPE);
            getBooleanMethod.setAccessible(true);
            setMethod = systemPropsClass.getDeclaredMethod("set", String.class, String.class);
            setMethod.setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the property value, or null when the lookup failed or invoke throws.
     */
    public static String getProperty(String name) {
        String result = null;
        try {
            result = (String) getStringMethod.invoke(null, name);
        } catch (Exception e) {
        }
        return result;
    }
}
