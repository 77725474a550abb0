/*
 * Holds two public constants: a count of one and the pair {1, 2}.
 */
package app.util;

public final class DefaultValues {

    public static final int DEFAULT_COUNT = 1;

    public static final int[] DEFAULT_PAIR = {1, 2};
}
