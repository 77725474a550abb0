/*
 * A StateListener that completes resultSource with entry.d() once any of the entry's l, k or i
 * checks is true. onException returns false for every exception and leaves resultSource untouched.
 */
package app.util;

public class TokenResultListener implements StateListener {
    public final ResultHolder<String> resultSource;

    public TokenResultListener(ResultHolder<String> resultSource) {
        this.resultSource = resultSource;
    }

    @Override
    public boolean onException(Exception exc) {
        return false;
    }

    @Override
    public boolean onStateReceived(com.google.firebase.installations.local.b entry) {
        // The return value tells the caller whether a result was delivered: false while none of
        // the three checks holds.
        if (!entry.l() && !entry.k() && !entry.i()) {
            return false;
        }
        this.resultSource.setResult(entry.d());
        return true;
    }
}
