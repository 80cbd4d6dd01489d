package fontGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the errors of a run as texts, until they are flushed.
 */
public class ErrorHandler {

	private final List<String> errors = new ArrayList<String>();

	public void add(Message message) {
		errors.add(message.getText());
	}

	/**
	 * Keeps the error's text as it is now: its code may be rewritten afterwards.
	 */
	public void report(FontException exception) {
		errors.add(exception.getMessage());
	}

	/**
	 * Adds an <code>ErrorReport</code> or an <code>OptionException</code>.
	 */
	public void addError(String source, String location, Object error) {
		errors.add(error instanceof ErrorReport ? ((ErrorReport) error).getText() : "ERROR: " + ((Exception) error).getMessage());
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/**
	 * Prints each error, then forgets them.
	 *
	 * @return whether there were errors.
	 */
	public boolean flush() {
		boolean hadErrors = hasErrors();
		for (String error : errors) {
			System.out.println(error);
		}
		errors.clear();
		return hadErrors;
	}
}
