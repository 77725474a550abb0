/*
 * Abstract name, version and path accessors. DEFAULT is a DefaultSessionInfo built from 1, null
 * and null.
 */
package app.util;

public abstract class SessionInfo {
    public static final SessionInfo DEFAULT = new DefaultSessionInfo(1, null, null);

    public abstract String getName();

    public abstract int getVersion();

    public abstract String getPath();
}
