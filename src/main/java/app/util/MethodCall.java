/*
 * Groups a MethodInvocation with an int code, a long timeout and a retry count in final fields;
 * note the constructor takes retries last.
 */
package app.util;

import com.google.android.gms.common.internal.MethodInvocation;

public final class MethodCall {

    public final MethodInvocation invocation;

    public final int retries;

    public final int code;

    public final long timeout;

    public MethodCall(MethodInvocation methodInvocation, int code, long timeout, int retries) {
        this.invocation = methodInvocation;
        this.code = code;
        this.timeout = timeout;
        this.retries = retries;
    }
}
