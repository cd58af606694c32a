package com.talvirio.sdk.entity;

/**
 * Result payload of the ad state callbacks (no fields are read).
 */
public class KSAdEntity extends KSBaseEntity {
}
