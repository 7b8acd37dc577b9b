package javax.microedition.lcdui;

import java.util.Vector;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers: a titled
 * list of text fields. It has no view of its own, so showing it leaves the screen as it is.
 */
public class Form extends Displayable {

	private final Vector<TextField> items = new Vector<TextField>();

	public Form(String title) {
	}

	public int append(TextField item) {
		items.addElement(item);
		return items.size() - 1;
	}

	public void deleteAll() {
		items.removeAllElements();
	}
}
