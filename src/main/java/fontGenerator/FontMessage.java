package fontGenerator;

/**
 * An error of the font generator.
 */
public class FontMessage extends Message {

	/**
	 * @param isThrowingException
	 *            no caller asks for a throwing message: the flag changes nothing.
	 */
	public static FontMessage create(boolean isThrowingException) {
		return new FontMessage();
	}
}
