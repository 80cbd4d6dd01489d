package fontGenerator;

/**
 * Creates the errors of a font's writing.
 */
public interface ErrorFactory {

	/**
	 * Returns the error of a file that cannot be written.
	 */
	FontException fileError(String path);
}
