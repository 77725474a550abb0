/*
 * Deferred task whose call() passes the stored session id to e on the held h instance and then
 * returns null.
 */
package app.util;

public final class DeleteAssetPackTask implements ResultSupplier {
    public final int sessionId;
    public final com.google.android.play.core.assetpacks.h assetPackManager;

    public DeleteAssetPackTask(com.google.android.play.core.assetpacks.h assetPackManager, int sessionId) {
        this.assetPackManager = assetPackManager;
        this.sessionId = sessionId;
    }

    @Override
    public final Object call() {
        assetPackManager.e(sessionId);
        return null;
    }
}
