package com.evrabex.common;

/**
 * What a control reports to its IEventCallback: the kind of event and, for most events, the index
 * or amount that goes with it.
 */
public class EventResult {

	public int event;
	public int value;

	public EventResult(int event) {
		this.event = event;
	}

	public EventResult(int event, int value) {
		this.event = event;
		this.value = value;
	}
}
