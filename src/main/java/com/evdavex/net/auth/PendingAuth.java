package com.evdavex.net.auth;

/**
 * Holds the credentials handed to the <tt>java.net.Authenticator</tt>.
 * The thread asking for authentication waits on the authenticator
 * until it is woken up through {@link #release()}.
 */
public class PendingAuth {
    
	protected final LoginAuthenticator authenticator;
	
	private String username;
	private String password;
	
	private boolean ready = false;
	/**
	 * Records a release() made before markReady(), so that markReady() can still deliver the
	 * wake-up.
	 */
	private boolean signalled = false;
	
	
	/**
	 * Wakes up the thread waiting for the credentials, or defers
	 * the wake-up until {@link #markReady()} has been called.
	 */
	public final void release() {
		notifyWaiter();
	}
	
	/**
	 * Sets the credentials handed to the authenticator.
	 */
	public final void setCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	PendingAuth(LoginAuthenticator auth) {
		authenticator = auth;
	}
	
	final void markReady() {
		ready = true;
		// release() may have been called before this object was ready;
		// the deferred notify is sent now.
		if (signalled) {
			notifyWaiter();
		}
	}
	protected final void notifyWaiter() {
		if (ready) {
			// notify() requires holding the authenticator's monitor, the same object the
			// requesting thread waits on.
			synchronized (authenticator) {
				authenticator.notify();
			}
		} else {
			signalled = true;
		}
	}
	
	String getUsername() {
		return username;
	}
	String getPassword() {
		return password;
	}
	
}
