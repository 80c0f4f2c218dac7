/*
 * Null-or-empty checks overloaded per type, with each isNotEmpty negating the matching isEmpty.
 * Java picks the overload from the argument's static type at compile time, so a value held in an
 * Object variable always goes through isEmpty(Object), which sorts it at run time with instanceof
 * tests.
 */
package com.lanvaria.library.common.util;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

public class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean isEmpty(boolean[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isNotEmpty(boolean[] s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(byte[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isNotEmpty(byte[] s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(char[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isNotEmpty(char[] s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(Collection<?> s) {
        return s == null || s.isEmpty() || s.size() == 0;
    }

    public static boolean isNotEmpty(Collection<?> s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(double[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isNotEmpty(double[] s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(float[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isNotEmpty(float[] s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(int[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isNotEmpty(int[] s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(Map<?, ?> s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> s) {
        return !isEmpty(s);
    }

    /**
     * Null, an empty String, an Integer equal to 0, an empty Collection, Map or object array, and
     * an exhausted Iterator or Enumeration count as empty; any other array, including primitive
     * arrays, is measured by reflection.
     */
    public static boolean isEmpty(Object s) {
        if (s == null) {
            return true;
        } else if (s instanceof String) {
            return isEmpty((String) s);
        } else if (s instanceof Integer) {
            // Only Integer is tested against zero; a Long or Double 0 is not an array, so it
            // reaches the reflective branch and throws.
            return ((Integer) s) == 0;
        } else if (s instanceof Collection) {
            return ((Collection<?>) s).isEmpty();
        } else if (s instanceof Map) {
            return ((Map<?, ?>) s).isEmpty();
        } else if (s instanceof Object[]) {
            return ((Object[]) s).length == 0;
        } else if (s instanceof Iterator) {
            // hasNext only peeks, so the check leaves the iterator's position unchanged.
            return !((Iterator<?>) s).hasNext();
        } else if (s instanceof Enumeration) {
            return !((Enumeration<?>) s).hasMoreElements();
        } else {
            try {
                // Array.getLength throws IllegalArgumentException for non-arrays; it is rethrown
                // with the class name so callers see which type was rejected.
                return Array.getLength(s) == 0;
            } catch (IllegalArgumentException ex) {
                throw new IllegalArgumentException("Unsupported object type: " + s.getClass().getName());
            }
        }
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    /**
     * Resolves to isEmpty(Object[]) below, not the Object overload, because the parameter's static
     * type is Object[].
     */
    public static boolean isNotEmpty(Object[] s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(short[] s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(StringBuilder s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(Object[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isEmpty(short[] s) {
        return s == null || s.length == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(StringBuilder s) {
        return s == null || s.length() == 0;
    }

    public static boolean isAnyEmpty(CharSequence... css) {
        // No arguments at all yields false; otherwise the first null or zero-length sequence
        // returns true.
        if (css.length > 0) {
            for (CharSequence cs : css) {
                if (cs == null || TextUtils.isEmpty(cs)) {
                    return true;
                }
            }
        }
        return false;
    }
}
