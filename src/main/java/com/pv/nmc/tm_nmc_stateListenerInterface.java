package com.pv.nmc;

/**
 * Listener for NMC state changes.
 */
public interface tm_nmc_stateListenerInterface {
    /**
     * Called when a state property changes.
     *
     * @param propertyName state key
     * @param newValue new property value
     */
    public void stateCallback(String propertyName, String newValue);

    /**
     * Keys that arrive as propertyName in stateCallback; compare them with equals, not ==.
     */
    public static final String NMC_STATE_KEY_RUNSTATE = "NMCRunState";
    public static final String NMC_STATE_KEY_MODE = "NMCMode";
    public static final String NMC_STATE_KEY_CRITICAL_ERROR = "NMCCriticalError";
}
