/*
 * Converts ints to and from 16.16 fixed point, where ONE is 65536, and multiplies two such values;
 * parse turns decimal text into the same form.
 */
package unnamed;

/**
 * FixedPoint - 16.16 fixed-point numbers in an int.
 */
public final class FixedPoint {

    public static final int ONE = 1 << 16;

    /** Reads a decimal such as "0.6" or "-12.25". */
    public static int parse(String text) {
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        String whole = dot < 0 ? text : text.substring(0, dot);
        int value = whole.length() > 0 ? fromInt(Integer.parseInt(whole)) : 0;
        if (dot >= 0) {
            // The fraction digits scaled to 1/65536, rounded.
            String digits = text.substring(dot + 1);
            long scale = 1;
            long fraction = 0;
            for (int i = 0; i < digits.length() && i < 9; i++) {
                fraction = fraction * 10 + (digits.charAt(i) - '0');
                scale *= 10;
            }
            // For "0.6": fraction 6, scale 10, so (393216 + 5) / 10 adds 39322.
            value += (int) ((fraction * ONE + scale / 2) / scale);
        }
        // The sign applies to the whole value, so "-12.25" gives -(786432 + 16384) = -802816.
        return negative ? -value : value;
    }

    public static int fromInt(int value) {
        return value << 16;
    }

    /** Whole part, rounded toward negative infinity. */
    public static int toInt(int value) {
        return value >> 16;
    }

    public static int mul(int a, int b) {
        // The long product keeps the 16 extra fraction bits before the shift: 1.5 * 2.0 is 98304 *
        // 131072 >> 16 = 196608, which is 3.0.
        return (int) (((long) a * b) >> 16);
    }
}
