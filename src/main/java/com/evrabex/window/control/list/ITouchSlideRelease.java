package com.evrabex.window.control.list;

/**
 * Told where a slide was let go and by how far the finger last moved.
 */
public interface ITouchSlideRelease {

	void slideRelease(int x, int y, int distance);
}
