/*
 * Interface with a single method, getSource, returning a ResultCallback.
 */
package app.util;

public interface ServiceSource {
  ResultCallback getSource();
}
