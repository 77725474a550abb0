/*
 * A function type with seven parameter type parameters and result type R.
 */
package app.util;

public interface SevenArgFunction<P1,P2,P3,P4,P5,P6,P7,R> extends TypedFunction<R> {

}
