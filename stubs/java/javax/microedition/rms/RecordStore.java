package javax.microedition.rms;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. The game
 * opens no record stores, so naming the application has nothing to set up.
 */
public class RecordStore {

	public static void setApplicationName(String name) {
	}
}
