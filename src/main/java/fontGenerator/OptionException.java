package fontGenerator;

/**
 * Thrown when a command line option is unknown or has a bad value; its message names the option.
 */
public class OptionException extends Exception {

	private static final long serialVersionUID = 1L;

	public OptionException(String message) {
		super(message);
	}
}
