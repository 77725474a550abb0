/*
 * Maps ids 0 through 5 to the id plus one (3 gives 4) and any other id to 1.
 */
package app.util;

public final class IndexLookup {
    public static int resolveValue(int id) {
        int[] numbers = { 1, 2, 3, 4, 5, 6};
        for (var number : numbers){
            if(number - 1 == id)
                return number;
        }

        return 1;
    }
}
