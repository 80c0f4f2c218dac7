/*
 * Static helpers for strings and bytes: width-aware truncation through UTF-16 bytes, width counts,
 * regex digit checks, little-endian int reads and zero padding. truncate lets checked exceptions
 * escape unwrapped through sneakyThrow. The byte readers instead log failures through Debug and
 * return what they have built so far.
 */
package com.renvozo.library.math;

import com.renvozo.library.util.Debug.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 和字符串相关的一些操作收纳
 *
 */

public class StringUtils {

    public static String truncate(String str, int num) {
        try{
            // Java's Unicode charset writes big-endian UTF-16 after a two-byte byte-order mark, so
            // the loop starts at index 2.
            byte[] srcData=str.getBytes("Unicode");
            int len=srcData.length;
            int cnt=0;
            int i=2;
            for(;i<len;i++){
                if (cnt>=num)
                    break;
                // Each odd (low) byte counts 1 and a nonzero even (high) byte adds 1, so ASCII
                // counts 1 and most wide characters count 2.
                if(i%2==1||srcData[i]!=0){
                    cnt++;
                }
            }
            // An odd stop index splits a character. A nonzero high byte means a wide character was
            // cut, so it is dropped; otherwise its low byte is kept. For example, "ab中" with num 3
            // stops at index 7 and backs up to 6, giving "ab".
            if(i%2==1){
                if(srcData[i-1]!=0)
                    i--;
                else
                    i++;
            }
            return new String(srcData,0,i,"Unicode");
        }catch (Throwable e){
            throw sneakyThrow(e);
        }
    }


    public static int countChineseChars(String str) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        int count = 0;
        while (matcher.find())
            count++;
        // Each match is added on top of the length, so it counts twice: two ideographs plus one
        // letter give 5.
        return str.length() + count;
    }

    public static int countNonAsciiChars(String str) {
        String regEx = "[^\\x00-\\xff]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        int count = 0;
        while (matcher.find())
            count++;
        return str.length() + count;
    }

    public static boolean containsDigit(String str) {
        String regex=".*\\d+.*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    public String firstDigits(String val) {
        String regex="\\d+";
        Pattern pattern = Pattern.compile(regex);
        final Matcher mat = pattern.matcher(val);
        return mat.find() ? mat.group(0) : "";
    }

    public static String firstNonDigitRun(String val) {
        String regex="\\D+";
        Pattern pattern = Pattern.compile(regex);
        final Matcher mat = pattern.matcher(val);
        return mat.find() ? mat.group(0) : "";
    }

    public static int parseIntSafe(String value) {
        // Null gives -1; any other non-numeric text throws NumberFormatException.
        if (value == null) return -1;
        else return Integer.parseInt(value);
    }

    public static int readIntLittleEndian(byte[] value) {
        int result = 0;
        try {
            // Masking stops sign extension from spilling into higher bits, so {0x01, 0x02, 0, 0}
            // gives 513. If the array is short or null, the error is logged and the bytes read so
            // far are returned.
            result |= (value[0] & 0xFF);
            result |= ((value[1] << 8) & 0xFF00);
            result |= ((value[2] << 16) & 0xFF0000);
            result |= ((value[3] << 24) & 0xFF000000);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        return result;
    }

    public static int readIntLittleEndianAt(byte[] value, int offset) {
        int result = 0;
        try {
            result |= value[offset + 0] & 0xFF;
            result |= (value[offset + 1] << 8) & 0xFF00;
            result |= (value[offset + 2] << 16) & 0xFF0000;
            result |= (value[offset + 3] << 24) & 0xFF000000;
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        return result;
    }

    public static long countWeightedLength(CharSequence s) {
        // count chars in (0, 0x7F) as half and all other chars as 1
        double len = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters 1 through 0x7E weigh 0.5 and all others weigh 1; rounding takes halves
            // up, so "abc" gives 1.5, then 2.
            len += (c > 0 && c < 0x7F) ? 0.5 : 1;
        }
        return Math.round(len);
    }

    public static String padTwoDigits(int v) {
        return v < 10 && v >= 0 ? "0" + v : v + "";
    }

    // rethrows any throwable without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable leaves unwrapped; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
