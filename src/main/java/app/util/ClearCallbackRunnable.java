/*
 * When run, clears the held controller's callback by passing null to the static
 * AuthController.setCallback.
 */
package app.util;

public final class ClearCallbackRunnable implements Runnable {
    public final AuthController authController;

    public ClearCallbackRunnable(AuthController authController) {
        this.authController = authController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AuthController.setCallback(this.authController, null);
    }
}
