/*
 * Plain bean describing an ad source by name, id and priority, with getters and setters. Priority
 * defaults to 0 and nothing here validates or orders the values.
 */
package com.talvirio.sdk;

public class SourceInfo {
    private String sourceName;
    private String sourceId;
    private int priority = 0;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
