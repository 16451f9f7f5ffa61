/*
 * Turns an engine request into a reflective call on a public static method, where each FundType
 * chooses both the parameter class used to look up the method and how the matching text is parsed
 * into an argument. Any failure, from bad number text to a missing class or method, is logged with
 * the errno and gives null.
 */
package com.zalrezo.mobileanjian.ipc.rpc;

import com.zalrezo.mobileanjian.ipc.share.proto.Ipc;
import com.zalrezo.mobileanjian.ipc.utils.CLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * calls a static method named by the script engine
 */
public class Invocator {

    /**
     * @return the method's return value, or null when the call fails
     */
    public static Object invoke(String pkgName, String className, String methodName,
                                List<Ipc.FundType> types, List<String> params, int errno) {
        try {
            Class<?>[] paramTypes = new Class<?>[types.size()];
            Object[] args = new Object[types.size()];
            // The types list drives the loop, so params needs at least as many entries. For
            // example, types [INT, STRING] with params ["5", "x"] give paramTypes {int.class,
            // String.class} and args {5, "x"}.
            for (int i = 0; i < types.size(); i++) {
                String param = params.get(i);
                switch (types.get(i)) {
                    case INT:
                        paramTypes[i] = int.class;
                        args[i] = Integer.valueOf(param);
                        break;
                    case BOOLEAN:
                        paramTypes[i] = boolean.class;
                        // This never throws: any text other than "true", in any letter case,
                        // becomes false.
                        args[i] = Boolean.valueOf(param);
                        break;
                    case LONG:
                        paramTypes[i] = long.class;
                        args[i] = Long.valueOf(param);
                        break;
                    case FLOAT:
                        paramTypes[i] = float.class;
                        args[i] = Float.valueOf(param);
                        break;
                    case DOUBLE:
                        paramTypes[i] = double.class;
                        args[i] = Double.valueOf(param);
                        break;
                    // STRING and every other FundType pass the text through unchanged.
                    default:
                        paramTypes[i] = String.class;
                        args[i] = param;
                        break;
                }
            }
            // getMethod matches only public methods whose parameter types are exactly these, so an
            // INT argument does not find a method that takes Integer.
            Method method = Class.forName(pkgName + "." + className).getMethod(methodName, paramTypes);
            // A null receiver works only for static methods; a void method also returns null, just
            // as a failure does.
            return method.invoke(null, args);
        } catch (Exception e) {
            CLog.e("invoke " + pkgName + "." + className + "." + methodName + " failed (errno " + errno + "): " + e);
            return null;
        }
    }
}
