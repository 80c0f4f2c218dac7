/*
 * Builds a FilterData from two paths and two integer options. It strips "assets/" from each
 * non-empty path, hands the results to a native parser, and wraps the returned handle.
 */
package com.renvozo.parse;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.renvozo.core.FilterGLNativeBaseClass;

@Keep
public class FilterDataHelper extends FilterGLNativeBaseClass {


    public static FilterData parserFilterData(String firstPath, String secondPath) {
        // Both options default to 0.
        return parserFilterData(firstPath, secondPath, 0, 0);
    }

    public static FilterData parserFilterData(String firstPath, String secondPath, int firstOption, int secondOption) {
        if (!TextUtils.isEmpty(secondPath)) {
            // replaceAll removes every occurrence, not just a prefix: "assets/f/assets/x" becomes
            // "f/x". Null or empty paths are passed through unchanged.
            secondPath = secondPath.replaceAll("assets/", "");
        }

        if (!TextUtils.isEmpty(firstPath)) {
            firstPath = firstPath.replaceAll("assets/", "");
        }

        long nativeInstance = nParserFilterData(firstPath, secondPath, firstOption, secondOption);
        return new FilterData(nativeInstance);
    }


    private static native long nParserFilterData(String firstPath, String secondPath, int firstOption, int secondOption);

}
