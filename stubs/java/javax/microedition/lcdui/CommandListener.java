package javax.microedition.lcdui;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers.
 */
public interface CommandListener {

	void commandAction(Command c, Displayable d);
}
