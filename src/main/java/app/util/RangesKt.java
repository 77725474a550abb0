/*
 * Integer and long range helpers. until builds a closed IntSpan for a half-open range, downTo
 * builds a descending stepped span, and the coerce methods clamp a value to one bound or to a pair
 * of bounds.
 */
package app.util;

public class RangesKt extends PlaceholderThree {

    /**
     * The half-open range from until to becomes the closed span from..to-1, so until(0, 5) gives
     * 0..4. When to is Integer.MIN_VALUE, to-1 would wrap to Integer.MAX_VALUE, so an empty span
     * is returned instead.
     */
    public static final IntSpan until(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntSpan.Companion.empty();
        }
        return new IntSpan(from, to - 1);

    }

    /**
     * Acts as a lower bound only: coerceAtLeast(-2, 0) returns 0, and coerceAtLeast(7, 0) returns
     * 7.
     */
    public static final int coerceAtLeast(int value, int minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static final long coerceAtLeastLong(long value, long minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static final int coerceAtMost(int value, int maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    public static final long coerceAtMostLong(long value, long maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    /**
     * Rejects an empty range before clamping. For example, coerceIn(12, 0, 10) returns 10,
     * coerceIn(-3, 0, 10) returns 0 and coerceIn(5, 10, 0) throws.
     */
    public static final int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        }
        if (value < minimumValue) {
            return minimumValue;
        }
        if (value > maximumValue) {
            return maximumValue;
        }
        return value;
    }

    public static final long coerceInLong(long value, long minimumValue, long maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        }
        if (value < minimumValue) {
            return minimumValue;
        }
        if (value > maximumValue) {
            return maximumValue;
        }
        return value;
    }

    /**
     * Passes step -1, so the span runs from from down toward to.
     */
    public static final SteppedIntSpan downTo(int from, int to) {
        return SteppedIntSpan.Companion.fromClosedRange(from, to, -1);
    }

}
