package com.evrabex.common;

/**
 * Work that DoingManager runs once a tick until it reports it is over.
 */
public interface IDoing {

	void doing();

	boolean isDoingOver();
}
