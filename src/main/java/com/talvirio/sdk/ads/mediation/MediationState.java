package com.talvirio.sdk.ads.mediation;

/**
 * Set-up state of a mediation adapter.
 */
public enum MediationState {
    NOT_INITED, INITED, AVAILABLE, NOT_AVAILABLE
}
