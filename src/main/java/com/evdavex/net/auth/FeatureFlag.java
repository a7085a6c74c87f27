package com.evdavex.net.auth;

/**
 * Global on/off flag.
 */
public class FeatureFlag {
	
	private static FeatureFlag instance;

	private boolean enabled;
	
	private FeatureFlag(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Initializes the global flag unless it already exists.
	 */
	public static final void initialize(boolean enabled) {
		// The first call wins; later calls leave the existing value unchanged.
		if (instance == null) {
			instance = new FeatureFlag(enabled);
		}
	}
	
	//Returns the instance, creating it enabled if it does not exist yet
	public static FeatureFlag getInstance() {
		// Calling this before initialize() creates an enabled flag, after which initialize(false)
		// has no effect.
		if (instance == null) {
			instance = new FeatureFlag(true);
		}
		return instance;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	

}
