/*
 * A mutable holder for one KSBaseEntity subtype, which is null until setEntity is called.
 */
package com.talvirio.sdk.common.response;

import com.talvirio.sdk.entity.KSBaseEntity;

public class EntityHolder<T extends KSBaseEntity> {
    private T entity;

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }
}
