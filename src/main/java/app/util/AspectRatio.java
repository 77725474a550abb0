/*
 * Represents a width:height ratio reduced to lowest terms. The factory methods divide both terms
 * by their greatest common divisor and reuse one instance per reduced pair from a static cache, so
 * 1920:1080 and 16:9 give the same object. Ordering compares the float quotient, while equality
 * and hashing use the integer terms.
 */
package app.util;

import java.util.HashMap;

public class AspectRatio implements Comparable<AspectRatio> {

    public static final HashMap<String, AspectRatio> CACHE = new HashMap<String, AspectRatio>(16);

    public final int x;
    public final int y;

    /**
     * Example: of(1920, 1080) finds gcd 120, reduces to 16:9, and looks up or stores the key
     * "16:9".
     */
    public static AspectRatio of(int divisibility, int divisor) {
        int gcd = gcd(divisibility, divisor);
        divisibility /= gcd;
        divisor /= gcd;
        String key = divisibility + ":" + divisor;
        AspectRatio ratio = CACHE.get(key);
        if (ratio == null) {
            ratio = new AspectRatio(divisibility, divisor);
            CACHE.put(key, ratio);
        }
        return ratio;
    }

    public static AspectRatio parse(String value) {
        // Needs exactly one colon: "4:3" becomes of(4, 3), while "4", "4:3:1" or a non-numeric
        // term throws NumberFormatException.
        String[] split = value.split(":");
        if (split.length != 2) {
            throw new NumberFormatException("Illegal AspectRatio string. Must be x:y");
        } else {
            return of(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
        }
    }

    public AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public float getRatio() {
        return ((float) x) / y;
    }

    public AspectRatio inverse() {
        return AspectRatio.of(y, x);
    }

    @Override
    public int compareTo(AspectRatio o) {
        if (this.equals(o)) {
            return 0;
        }
        return (this.getRatio() - o.getRatio()) > 0 ? 1 : -1;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public int hashCode() {
        return y ^ ((x >>> 16) | (x << 16));
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            final AspectRatio other = (AspectRatio) o;
            return x == other.x && y == other.y;
        }
        return false;
    }

    /**
     * Euclid's algorithm by repeated remainders; gcd(p, 0) returns p.
     */
    public static int gcd(int p, int q) {
        while (q != 0) {
            int temp = q;
            q = p % q;
            p = temp;
        }
        return p;
    }
}
