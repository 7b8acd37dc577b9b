package com.evrabex.common;

/**
 * Receives the events of a control; sender is the control that reports.
 */
public interface IEventCallback {

	void eventCallback(EventResult result, Object sender);
}
