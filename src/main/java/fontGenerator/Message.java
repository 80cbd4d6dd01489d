package fontGenerator;

/**
 * An error that a product reports through its logger.
 */
public class Message extends ErrorReport {
}
