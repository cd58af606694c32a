package com.talvirio.sdk.export.entity;

/**
 * Payload of PermissionCallback.
 */
public class KSPermissionEntity {
}
