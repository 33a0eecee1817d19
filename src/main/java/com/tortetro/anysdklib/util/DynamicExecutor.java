/*
 * Reflection helper. call invokes a method by name on an object, searching the object's class and
 * then each superclass up to Object. At each level it picks parameter types by matching the
 * runtime types of the arguments against that class's declared methods, and boxed wrappers are
 * accepted for primitive parameters. setField and getField access a field declared directly on the
 * object's class and log failures instead of throwing. The static originalObjectClass is written
 * by every public call and is shared across all calls.
 */
package com.tortetro.anysdklib.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * 动态调用类，完成反射相关工作
 */
public class DynamicExecutor {

    private static final String TAG = "DynamicExecutor";

    /**
     * Class the search started from, kept only so the final error message can name it after the
     * recursion has moved up the hierarchy.
     */
    private static Class<?> originalObjectClass;

    private DynamicExecutor() {
    }

    /**
     * @param methodName 调用的方法名
     * @param obj        调用方法对象
     * @param param      方法参数
     * @return 调用方法获取的对象
     * @throws NoSuchMethodException     异常
     * @throws IllegalAccessException    异常
     * @throws InvocationTargetException 异常
     */
    public static Object call(Object obj, String methodName, Object... param) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Recorded before recursing, because the clazz argument changes at each superclass step.
        originalObjectClass = obj.getClass();
        return call(obj.getClass(), obj, methodName, param);
    }

    private static Object call(Class<?> clazz, Object obj, String methodName, Object... param) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        try {
            Class<?>[] paramClass;
            // No arguments means an empty parameter-type array, so getDeclaredMethod looks for the
            // no-argument overload.
            if (null == param || param.length == 0) {
                param = new Object[0];
                paramClass = new Class<?>[0];
            } else {
                // Throws NoSuchMethodException when nothing in this class fits; the catch below
                // handles that the same way as a missing method and moves on to the superclass.
                paramClass = getParameterTypes(clazz, methodName, param);
            }
            Method method = clazz.getDeclaredMethod(methodName, paramClass);
            // Makes private and protected methods callable as well.
            method.setAccessible(true);
            return method.invoke(obj, param);
        } catch (NoSuchMethodException e) {
            // The search ends at Object. For an object of class B extending A, the order is B, A,
            // Object, and only then is the exception thrown.
            if (clazz == Object.class) {
                throw new NoSuchMethodException("Didn't find any method named " + methodName + "() accept parameters "
                        + Arrays.toString(param) + " in class " + originalObjectClass.getName() + " and its super classes.");
            }
            return call(clazz.getSuperclass(), obj, methodName, param);
        }
    }

    private static void set(Object fieldObj, String fieldName, Object newValue) throws SecurityException, IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException {
        // getDeclaredField sees only fields of the object's own class, so a field declared in a
        // superclass raises NoSuchFieldException.
        Field field = fieldObj.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(fieldObj, newValue);
    }

    /**
     * @param fieldObj  类变量所属对象
     * @param fieldName 变量名称
     * @param newObj    变量名新对象
     */
    public static void setField(Object fieldObj, String fieldName, Object newObj) {
        try {
            set(fieldObj, fieldName, newObj);
        } catch (Exception e) {
            // Every failure is logged and swallowed, so the caller cannot tell whether the field
            // was written.
            LogTool.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @param fieldObj  包含变量的对象
     * @param fieldName 变量名
     */
    public static Object getField(Object fieldObj, String fieldName) {
        // Returns null on failure, which looks the same as a field that holds null.
        Object object = null;
        try {
            Field field = fieldObj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            object = field.get(fieldObj);
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage(), e);
        }
        return object;
    }

    private static Class<?>[] getParameterTypes(Class<?> clazz, String methodName, Object[] args) throws NoSuchMethodException {
        Method[] methods = clazz.getDeclaredMethods();
        if (methods.length > 0) {
            for (Method method : methods) {
                // The first overload in getDeclaredMethods order whose parameter count and types
                // fit is chosen, and that order is not specified by Java.
                if (method.getName().equals(methodName)) {
                    boolean isPass = true;
                    Class<?>[] types = method.getParameterTypes();
                    if (args.length == types.length) {
                        for (int i = 0; i < types.length; i++) {
                            Class<?> type = types[i];
                            Object argObj = args[i];

                            // A null argument matches any parameter type, primitives included.
                            if (null != argObj) {
                                Class<?> argType = argObj.getClass();
                                if (!(isInstanceOfClassType(argType, type))) {
                                    isPass = false;
                                    break;
                                }
                            }
                        }
                        if (isPass) {
                            return types;
                        }
                    }
                }
            }
        }
        throw new NoSuchMethodException("Didn't find any method named " + methodName + "() accept parameters " + Arrays.toString(args)
                + " in class " + clazz.getName());
    }

    private static boolean isInstanceOfClassType(Class<?> argType, Class<?> type) {
        // For example, an Integer argument matches an int, Integer, Number or Object parameter.
        return type.isAssignableFrom(argType) || isPrimitiveTypeEquals(argType, type);
    }

    /**
     * Only an exact wrapper-to-primitive pair matches; there is no widening, so an Integer
     * argument does not match a long parameter.
     */
    private static boolean isPrimitiveTypeEquals(Class<?> type1, Class<?> type2) {
        if (int.class == type2 && Integer.class == type1) {
            return true;
        } else if (boolean.class == type2 && Boolean.class == type1) {
            return true;
        } else if (long.class == type2 && Long.class == type1) {
            return true;
        } else if (float.class == type2 && Float.class == type1) {
            return true;
        } else if (double.class == type2 && Double.class == type1) {
            return true;
        } else if (short.class == type2 && Short.class == type1) {
            return true;
        } else if (char.class == type2 && Character.class == type1) {
            return true;
        } else if (byte.class == type2 && Byte.class == type1) {
            return true;
        }
        return false;
    }
}
