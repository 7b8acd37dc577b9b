package javax.microedition.midlet;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers.
 */
public class MIDletStateChangeException extends Exception {
}
