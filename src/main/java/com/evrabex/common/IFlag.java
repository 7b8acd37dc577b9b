package com.evrabex.common;

/**
 * Marks the classes that carry the screen flags (Activity).
 */
public interface IFlag {
}
