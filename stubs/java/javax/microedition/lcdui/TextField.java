package javax.microedition.lcdui;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers: a text
 * field of a Form.
 */
public class TextField {

	public static final int NON_PREDICTIVE = 0x80000;

	private final String text;

	public TextField(String label, String text, int maxSize, int constraints) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
