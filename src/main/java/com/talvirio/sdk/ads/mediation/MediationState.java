/*
 * Two mediation states, for an adapter not initialized or not available.
 */
package com.talvirio.sdk.ads.mediation;

public enum MediationState {
    NOT_INITED,
    NOT_AVAILABLE
}
