/*
 * When run, builds a message from the client's runtime class name followed by " disconnecting
 * because it was signed out." and passes it to the client's d method.
 */
package app.util;

public final class SignOutDisconnectRunnable implements Runnable {
	public final SignInClient signInClient;

	public SignOutDisconnectRunnable(SignInClient signInClient) {
		this.signInClient = signInClient;
	}

	@Override
	public final void run() {
		AccountManager.getClient(this.signInClient.accountManager).d(AccountManager.getClient(this.signInClient.accountManager).getClass().getName().concat(" disconnecting because it was signed out."));
	}
}
