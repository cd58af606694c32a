/*
 * Walks the key set of the given map until the keys run out or stop is called; it fetches each key
 * but does not use it.
 */
package com.ralrilor.app.cleanes.scan;

import java.util.Iterator;
import java.util.Map;

public class StoppableKeyTask implements Runnable {

	/**
	 * Declared volatile so that a stop call from another thread is seen at the next loop check.
	 */
	private volatile boolean running = true;
	private Map entries;
	
	/**
	 * 禁止默认构造器
	 */
	@SuppressWarnings("unused")
	private StoppableKeyTask() {
	}

	public StoppableKeyTask(Map entries) {
		this.entries = entries;
	}

	@Override
	public void run() {
		Iterator it = entries.keySet().iterator();
		while (running && it.hasNext()) {
			it.next();
		}
	}

	public void stop() {
		running = false;
	}
}
