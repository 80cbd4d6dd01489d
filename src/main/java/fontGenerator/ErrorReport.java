package fontGenerator;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * An error: its code in the message catalog (<code>messages.properties</code>) and the arguments of its text.
 */
public class ErrorReport {

	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("fontGenerator.messages");

	public int code;
	public Object[] arguments;

	public ErrorReport withCode(int code) {
		this.code = code;
		return this;
	}

	/**
	 * Returns the catalog's text of this error with its arguments, after the code, e.g.
	 * <code>ERROR 9: Invalid endianness middle (big or little expected).</code>
	 */
	public String getText() {
		return getText(code, arguments);
	}

	static String getText(int code, Object[] arguments) {
		return "ERROR " + code + ": " + MessageFormat.format(MESSAGES.getString(String.valueOf(code)), arguments);
	}
}
