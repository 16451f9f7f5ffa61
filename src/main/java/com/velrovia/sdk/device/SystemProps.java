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
        try {
            systemPropsClass = Class.forName("android.os.SystemProperties");
            getStringMethod = systemPropsClass.getDeclaredMethod("get", new Class[]{String.class});
            getStringMethod.setAccessible(true);
            getWithDefaultMethod = systemPropsClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
            getWithDefaultMethod.setAccessible(true);
            getIntMethod = systemPropsClass.getDeclaredMethod("getInt", new Class[]{String.class, Integer.TYPE});
            getIntMethod.setAccessible(true);
            getLongMethod = systemPropsClass.getDeclaredMethod("getLong", new Class[]{String.class, Long.TYPE});
            getLongMethod.setAccessible(true);
            getBooleanMethod = systemPropsClass.getDeclaredMethod("getBoolean", new Class[]{String.class, Boolean.TYPE});
            getBooleanMethod.setAccessible(true);
            setMethod = systemPropsClass.getDeclaredMethod("set", new Class[]{String.class, String.class});
            setMethod.setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getProperty(String name) {
        String result = null;
        try {
            result = (String) getStringMethod.invoke(null, new Object[]{name});
        } catch (Exception e) {
        }
        return result;
    }
}
