package fontGenerator;

/**
 * An error about a font: its code (rewritten by <code>FontTask</code> on each report) and its arguments, the font's
 * name first.
 */
public class FontException extends Exception implements ErrorFactory {

	private static final long serialVersionUID = 1L;

	public int code;
	private final Object[] arguments;

	public FontException(int code, Object... arguments) {
		super();
		this.code = code;
		this.arguments = arguments;
	}

	/**
	 * Returns the text of this error with its current code.
	 */
	@Override
	public String getMessage() {
		return ErrorReport.getText(code, arguments);
	}

	@Override
	public FontException fileError(String path) {
		return new FontException(4, path);
	}
}
