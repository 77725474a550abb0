/*
 * Single-method callback that receives one value of type S through accept.
 */
package app.util;

public interface ValueListener<S> {
    void accept(S value);
}
