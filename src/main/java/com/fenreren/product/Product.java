package com.fenreren.product;

import fontGenerator.ErrorHandler;
import fontGenerator.ErrorReport;
import fontGenerator.OptionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A <code>Product</code> accepts a ProductOptions which defines commands for the product.
 * Errors are collected by an ErrorHandler.
 */
public abstract class Product  {

    /** Arguments of process. */
    protected ProductOptions options;

    /** Errors of this product. */
    protected ErrorHandler errors;

    /** Product name and version. */
    private String banner;

    /**
     * Constructs a new product.
     */
    public Product() {
        super();

        // Overridable factories are called from the constructor, so overrides run before subclass
        // field initialisers and must not rely on subclass state.
        options = createOptions();
        errors = createErrorHandler();

        new ProductInitializer(1);
    }

    /**
     * Entry of process.
     *
     * @param args
     *            the command line arguments
     */
    public final void run(String[] args) {

        // SanityCheck before any other parsing in order to deactivate any listeners
        boolean isSanityCheck = false;
        // Scanned before option parsing, and either flag turns the mode on.
        int pos = args.length;
        while (--pos >= 0) {
            if (args[pos].equals("-sanityCheck")
                    || args[pos].equals("-istSpecialMode")) {
                isSanityCheck = true;
                break;
            }
        }

        boolean hasError = false;
        // In sanity-check mode nothing is caught, so a throwable escapes with its stack trace.
        // Otherwise it becomes a generic code -1 report and the JVM exits with -1.
        if (isSanityCheck) {
            hasError = process(args);
        } else { // When sanityCheck is false, no stack trace is printed

            try {
                hasError = process(args);
            } catch (Throwable t) {
                System.out.println(new ErrorReport().withCode(-1).getText());
                System.exit(-1);
            }
        }

        // Exits with 1 on any error; a clean run returns without calling exit.
        if (hasError) {
            System.exit(1);
        }
    }

    /**
     * Creates the product's option container needed at construction time.
     *
     * @return product options.
     */
    protected abstract ProductOptions createOptions();

    /**
     * Creates the product's error handler needed at construction time. By default, <code>ErrorHandler</code>
     * is returned.
     *
     * @return product error handler.
     */
    protected ErrorHandler createErrorHandler() {
        return new ErrorHandler();
    }

    /**
     * Method to generate product specifics commands.
     */
    public abstract void generate();

    /* Private API */

    /**
     * A process with the given arguments in {@code args} and with no initial errors.
     *
     * @param args
     *            the given process arguments.
     * @return true if an error occurs see see errors container.
     */
    private boolean process(String[] args) {
        try {
            boolean canContinue = options.parse(args);
            // A false result from parse prints usage and counts as an error.
            if (!canContinue) {
                printUsage();
                return true;
            }
        } catch (OptionException e) {
            // The option error is only recorded here; the flush below then prints usage and stops
            // before generate.
            errors.addError(null, null, e); // failed to parse option -> continue
        }

        if (errors != null && errors.flush()) {
            printUsage();
            return true;
        }

        generate();

        // The result of the flush after generation is the run's error flag.
        return (errors == null) ? false : errors.flush();
    }

    /**
     * Prints to standard output all usage options and values of the product.
     */
    private void printUsage() {
        System.out.print(buildBanner());
        System.out.println(" - (c) Example Vendor - 2004-2014");
        options.printUsage(System.out);
    }

    /**
     * Creates the banner of the product.
     *
     * @return The product name and version.
     */
    private String buildBanner() {
        // Built once and cached.
        if (banner != null) {
            return banner;
        }
        InputStream is = getClass().getResourceAsStream("product.properties");
        String printableName = null;
        String version = null;
        if (is != null) {
            Properties p = new Properties();
            try {
                // A failed load is ignored; missing keys fall back to the "Unknown" texts.
                p.load(is);
            } catch (IOException e) {
            }
            try {
                is.close();
            } catch (IOException e) {
            }
            printableName = (String) p.get("product.printable.name");
            version = (String) p.get("product.version");
        }
        if (printableName == null) {
            printableName = "Unknown product";
        }
        if (version == null) {
            version = "Unknown version";
        }
        banner = printableName + " - " + version;
        return banner;
    }

    /**
     * Returns whether a level of log has to be printed or not.
     *
     * @param verboseLevel
     *            the minimum verbosity level to log for it was requested.
     * @param quiet
     *            if <code>true</code> then nothing is printed (overrides verboseLevel).
     * @return whether a verbose level has to be printed or not.
     */
    public final boolean isEnabled(int verboseLevel, boolean quiet) {
        // A message prints when its level is at most the configured level, e.g. with level 1
        // configured, level 1 shows and level 8 is hidden; quiet hides everything.
        return !(quiet || verboseLevel > options.verboseLevel);
    }

    /**
     * Print a new {@code message} to standard output if {@code verboseLevel} is lesser or equal to given verbose
     * level.
     *
     * @param verboseLevel
     *            the minimum verbosity level to log for it was requested.
     * @param message
     *            the given message to log.
     */
    public final void logMessage(int verboseLevel, String message) {
        if (isEnabled(verboseLevel, false)) {
            System.out.println("INFO: " + message);
        }
    }

    /**
     * Gets the errors.
     *
     * @return the errors.
     */
    public final ErrorHandler getErrorHandler() {
        return errors;
    }

    /**
     * Gets the ProductOptions which contains arguments given to the product.
     *
     * @return the ProductOptions which contains arguments given to the product.
     */
    public ProductOptions getOptions() {
        return options;
    }

}
