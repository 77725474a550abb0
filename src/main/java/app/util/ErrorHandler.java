/*
 * Abstract Callback1 from Throwable to UnitType; subclasses supply onError.
 */
package app.util;

public abstract class ErrorHandler implements Callback1<Throwable, UnitType> {
    public abstract void onError(Throwable throwable);
}
