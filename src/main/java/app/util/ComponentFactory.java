/*
 * Declares one generic method that makes a ValueAdapter for a type descriptor using a JsonHelper.
 */
package app.util;

public interface ComponentFactory {<T> ValueAdapter<T> create(JsonHelper jsonHelper, TypeDescriptor<T> provider);}
