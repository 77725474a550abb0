/*
 * Looks up an implementation in AppComponents by this class, using either the shared instance or a
 * given one. Implementations turn a result Intent into a Task of IntentResult.
 */
package app.util;

import android.content.Intent;

public abstract class SignInHelper
{
    public SignInHelper() {
    }

    public static synchronized SignInHelper getDefault()
    {
        AppComponents app = AppComponents.getInstance();
        return fromProvider(app);
    }

    public static synchronized SignInHelper fromProvider(AppComponents components)
    {
        return (SignInHelper)components.get(SignInHelper.class);
    }

    public abstract Task<IntentResult> getSignInResultFromIntent(Intent intent);
}
