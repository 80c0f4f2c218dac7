/*
 * Turns text such as "1.5dp" or "50%" into a ResourceValue holding a type name and a packed int.
 * parseInto checks the text, splits number and unit with VALUE_PATTERN, and findUnit with
 * applyUnit writes the unit code, after which encodeComplex adds mantissa and radix. A bare number
 * becomes raw float bits, or an Error when a unit is required. parseValue reuses one static
 * ResourceValue and the static scale array, so each call overwrites the previous result.
 */
package com.renvozo.library.eva;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DimensionParser {

    private static final Pattern VALUE_PATTERN = Pattern.compile("(-?[0-9]+(?:\\.[0-9]+)?)(.*)");

    private static final float[] scratchScale = new float[1];
    private static final ResourceValue sharedResult = new ResourceValue();

    /**
     * Returns sharedResult itself or null; a caller that keeps the value must copy data before the
     * next call.
     */
    public static ResourceValue parseValue(String attrName, String attr, boolean throwsException) {
        if (parseInto(attrName, attr, sharedResult, throwsException)) {
            return sharedResult;
        } else {
            return null;
        }
    }

    public static boolean parseInto(String attrName, String attr, ResourceValue outValue,
            boolean requireUnit) {
        String s = attr.trim();
        int len = s.length();
        if (len <= 0) {
            return false;
        }

        char[] s_char_array = s.toCharArray();
        for (int i = 0; i < len; i++) {
            if (s_char_array[i] > 255) {
                return false;
            }
        }

        char c = s_char_array[0];
        // '+' and '.' pass this check but not VALUE_PATTERN, which wants an optional '-' then a
        // digit, so "+5dp" and ".5dp" still return false.
        if (!((c >= '0' && c <= '9') || c == '.' || c == '-' || c == '+')) {
            return false;
        }

        Matcher matcher = DimensionParser.VALUE_PATTERN.matcher(s);
        float value;
        String unit;
        // matches() needs the whole string to fit: "12.5dp" gives "12.5" and "dp", while "12.dp"
        // leaves ".dp" as the unit, which findUnit then rejects.
        if (matcher.matches()) {
            String f_str = matcher.group(1);
            String end = matcher.group(2);

            try {
                value = Float.parseFloat(f_str);
            } catch (NumberFormatException e) {
                return false;
            }

            unit = end;
        } else {
            return false;
        }

        if (unit.length() > 0) {
            // Since s is trimmed, a leading space means a gap between number and unit, as in "12
            // dp", which is rejected.
            if (unit.charAt(0) == ' ') {
                unit = unit.trim();
                if (unit.length() > 0) {
                    return false;
                }
            }
        }

        if (unit.length() > 0) {
            // 带单位的数值
            if (findUnit(unit, outValue, scratchScale)) {
                encodeComplex(outValue, value, scratchScale[0]);
                return true;
            } else {
                return false;
            }
        } else if (unit.trim().length() == 0 && outValue != null) {
            // integer or float
            if (requireUnit) {
                // 强制指定单位，这里指定为dimen的默认dp值
                applyUnit(UNITS[1], outValue, scratchScale);
                encodeComplex(outValue, value, scratchScale[0]);
                throw new Error(String.format(
                        "Dimension \"%1$s\" in attribute \"%2$s\" is missing unit!",
                        s, attrName)
                );
            } else {
                // float
                outValue.valueType = ResourceValue.TYPE_FLOAT_NAME;
                // Raw IEEE bits, e.g. 1.5 gives 0x3FC00000.
                int floatBits = Float.floatToIntBits(value);
                outValue.data = floatBits;
                return true;
            }
        }

        return false;
    }

    private static void encodeComplex(ResourceValue value, float complexValue, float multiplier) {

        // float to fixed value with 23 fractional bits
        float f = complexValue * multiplier;
        boolean negative = f < 0;
        f = negative ? -f : f;

        // Fixed point with 23 fraction bits, rounded: 1.5dp gives ff = 0xC00000.
        long ff = (long) (f * (1 << 23) + 0.5f);

        int radix;
        int shift;
        // For 0xC00000 fraction bits are set and the integer part is 1, which fits 8 bits, so
        // RADIX_8P15 with shift 8 is chosen.
        if ((ff & 0x7fffffL) != 0) {
            if ((ff & ~0x7fffffL) == 0) {
                // no integer part
                radix = ResourceValue.RADIX_0P23;
                shift = 0;
            } else if ((ff & ~0x7fffffffL) == 0) {
                // integer part fits in 8 bits
                radix = ResourceValue.RADIX_8P15;
                shift = 8;
            } else if ((ff & ~0x7fffffffffL) == 0) {
                // integer part fits in 16 bits
                radix = ResourceValue.RADIX_16P7;
                shift = 16;
            } else {
                radix = ResourceValue.RADIX_23P0;
                shift = 23;
            }
        } else {
            // no fractional part
            radix = ResourceValue.RADIX_23P0;
            shift = 23;
        }

        // 0xC00000 >> 8 = 0xC000, so 1.5dp ends as 1 | 0xC000 << 8 | 2 << 4 = 0x00C00021; 12dp has
        // no fraction bits and gives 0x00000C01.
        int tmp = (int) ((ff >> shift) & 0xffffffl);

        // negative mantissa is stored as 24-bit two's complement
        if (negative) {
            // For -12dp the mantissa 12 becomes 0xFFFFF4.
            tmp = -tmp;
            tmp &= ResourceValue.DATA_MASK;
        }
        // The OR keeps the unit code that applyUnit wrote into the low bits just before.
        value.data |= (tmp << ResourceValue.RADIX_SHIFT_8) | (radix << ResourceValue.RADIX_SHIFT);
    }

    private static final class DimensionUnit {

        String unitName;
        String unitType;
        int unitShift;
        float unitScale;

        DimensionUnit(String name, String type, int shift, float scale) {
            this.unitName = name;
            this.unitType = type;
            this.unitShift = shift;
            this.unitScale = scale;
        }
    }

    /**
     * Lookup is an exact, case-sensitive match; index 1 ("dip") is the default when a unit is
     * required, so reordering changes that default. Fractions scale by 1/100, so 50% is encoded as
     * 0.5.
     */
    private static final DimensionUnit[] UNITS = new DimensionUnit[]{
            new DimensionUnit("px", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_PX, 1.0f),
            new DimensionUnit("dip", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_DP, 1.0f),
            new DimensionUnit("dp", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_DP, 1.0f),
            new DimensionUnit("sp", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_SP, 1.0f),
            new DimensionUnit("pt", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_PT, 1.0f),
            new DimensionUnit("in", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_IN, 1.0f),
            new DimensionUnit("mm", ResourceValue.TYPE_DIMEN_NAME, ResourceValue.UNIT_MM, 1.0f),
            new DimensionUnit("%", ResourceValue.TYPE_FRACTION_NAME,
                    ResourceValue.FRACTION_UNIT_PERCENT, 1.f / 100),
            new DimensionUnit("%p", ResourceValue.TYPE_FRACTION_NAME,
                    ResourceValue.FRACTION_UNIT_PARENT, 1.f / 100),
    };

    private static boolean findUnit(String unit, ResourceValue value, float[] scale) {
        String unit_str = unit.trim();
        for (DimensionUnit u : UNITS) {
            if (u.unitName.equals(unit_str)) {
                applyUnit(u, value, scale);
                return true;
            }
        }

        return false;
    }

    private static void applyUnit(DimensionUnit unit, ResourceValue value, float[] scale) {
        value.valueType = unit.unitType;
        // Assigns rather than ORs, clearing earlier data so encodeComplex starts from the unit
        // code alone.
        value.data = (unit.unitShift << 0);
        scale[0] = unit.unitScale;
    }
}
