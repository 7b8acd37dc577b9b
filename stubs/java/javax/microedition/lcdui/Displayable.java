package javax.microedition.lcdui;

import android.view.View;

import java.util.Vector;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. A screen
 * with its commands and, when it has one, the Android view that Display shows for it.
 */
public abstract class Displayable {

	private final Vector<Command> commands = new Vector<Command>();
	private CommandListener listener;
	/** The view Display puts in the Activity; a Displayable without one shows nothing new. */
	protected View view;

	public void addCommand(Command c) {
		commands.addElement(c);
	}

	/** Never null: the host walks it on every BACK key. */
	public Vector<Command> getCommands() {
		return commands;
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}

	public CommandListener getCommandListener() {
		return listener;
	}
}
