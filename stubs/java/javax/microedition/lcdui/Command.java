package javax.microedition.lcdui;

/**
 * Stand-in for the J2ME/J2AB bridge that the project runs on, written from its callers. The host
 * fires the first command of type 1 on the BACK key.
 */
public class Command {

	private final int commandType;

	public Command(String label, int commandType, int priority) {
		this.commandType = commandType;
	}

	public int getCommandType() {
		return commandType;
	}
}
