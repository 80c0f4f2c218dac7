/*
 * Holds one parsed value as a type name plus an int. For dimensions and fractions the constants
 * fix the int's layout: unit code in bits 0–3, radix in bits 4–5, 24-bit mantissa in bits 8–31; a
 * unitless number stores raw float bits instead.
 */
package com.renvozo.library.eva;

final class ResourceValue {

    // 通用
    public String valueType;
    public int data;

    // unit values
    public static final int UNIT_SHIFT = 0;
    // mask to extract unit information
    public static final int UNIT_MASK = 0x0000000f;
    public static final int UNIT_PX = 0;
    public static final int UNIT_DP = 1;
    public static final int UNIT_SP = 2;
    public static final int UNIT_PT = 3;
    public static final int UNIT_IN = 4;
    public static final int UNIT_MM = 5;

    // radix codes and their position in the encoded value
    public static final int RADIX_SHIFT = 4;
    public static final int RADIX_MASK = 3;
    public static final int RADIX_23P0 = 0;
    public static final int RADIX_16P7 = 1;
    public static final int RADIX_8P15 = 2;
    public static final int RADIX_0P23 = 3;

    // mantissa position and mask in the encoded value
    public static final int RADIX_SHIFT_8 = 8;
    public static final int DATA_MASK = 0x00ffffff;

    /**
     * Fraction units share the low four bits with dimension units, so code 0 means px or percent;
     * valueType tells them apart.
     */
    public static final int FRACTION_UNIT_PERCENT = 0x0;
    public static final int FRACTION_UNIT_PARENT = 0x1;

    public static final String TYPE_DIMEN_NAME = "dimen";
    public static final String TYPE_FLOAT_NAME = "float";
    public static final String TYPE_COLOR_NAME = "color";
    public static final String TYPE_FRACTION_NAME = "fraction";
    public static final String TYPE_ARRAY_NAME = "array";
    public static final String TYPE_INTEGER_NAME = "integer";
    public static final String TYPE_BOOL_NAME = "bool";
    public static final String TYPE_STRING_NAME = "string";
    public static final String TYPE_INTEGER_ARRAY_NAME = "integer-array";
    public static final String TYPE_STRING_ARRAY_NAME = "string-array";

}
