/*
 * Looks up Bitmap.setDensity and MotionEvent.getPointerCount once, by reflection, when the class
 * loads, and calls each only if it was found. If a lookup fails or a call throws, setBitmapDensity
 * does nothing and getPointerCount reports a single pointer.
 */
package ru.braravik;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Compatibility {

    private static final Method mSetDensity = resolveMethod(Bitmap.class, "setDensity", int.class);
    private static final Method mGetPointerCount = resolveMethod(MotionEvent.class, "getPointerCount");

    /**
     * Returns null instead of throwing when the public method is absent or access is denied, so
     * callers test the field for null.
     */
    private static Method resolveMethod(Class<?> aClass, String aName, Class<?>... aTypes) {
        Method result = null;
        try {
            result = aClass.getMethod(aName, aTypes);
        } catch (SecurityException e) {

        } catch (NoSuchMethodException e) {

        }
        return result;
    }

    public static void setBitmapDensity(Bitmap aBitmap, int aDensity) {
        if (mSetDensity != null) {
            try {
                mSetDensity.invoke(aBitmap, aDensity);
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }

    public static int getPointerCount(MotionEvent aEvent) {
        if (mGetPointerCount != null) {
            try {
                return ((Integer) (mGetPointerCount.invoke(aEvent))).intValue();
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
        }
        // Reached when the lookup failed or the call threw.
        return 1;
    }
}
