package com.talvirio.sdk.entity;

import java.io.Serializable;

/**
 * Base of every request and response entity of the SDK (serialised with plain Gson).
 */
public class KSBaseEntity implements Serializable {
}
