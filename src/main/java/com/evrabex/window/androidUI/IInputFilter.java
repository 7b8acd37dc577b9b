package com.evrabex.window.androidUI;

/**
 * Turns the typed text of an EditTextShow into the text it keeps.
 */
public interface IInputFilter {

	String inputFilter(String text);
}
