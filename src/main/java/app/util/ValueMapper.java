/*
 * A single-method mapping from one object to another, usable as a lambda.
 */
package app.util;

public interface ValueMapper {
	Object apply(Object value);
}
