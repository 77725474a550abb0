/*
 * Abstract source of long timestamps; subclasses define their origin and unit.
 */
package app.util;

public abstract class TimeSource
{
    public abstract long getTimestamp();
}
