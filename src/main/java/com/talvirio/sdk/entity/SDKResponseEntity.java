package com.talvirio.sdk.entity;

/**
 * Answer of the log endpoints (never parsed).
 */
public class SDKResponseEntity extends KSBaseEntity {
}
