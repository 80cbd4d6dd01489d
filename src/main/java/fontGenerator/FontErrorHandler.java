package fontGenerator;

/**
 * Error handler of the font generator.
 */
public class FontErrorHandler extends ErrorHandler {
}
