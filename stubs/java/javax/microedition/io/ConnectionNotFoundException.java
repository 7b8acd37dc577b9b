package javax.microedition.io;

import java.io.IOException;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers: thrown
 * when MIDlet.platformRequest finds nothing to open the URL.
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
