package com.fenreren.product;

import fontGenerator.OptionException;

import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Options of a product: each public field of the options class (and of its superclasses) is an option,
 * given on the command line as <code>-name value</code>.
 */
public class ProductOptions {

	/**
	 * Verbose level: 0 prints nothing, 9 prints everything.
	 */
	public int verboseLevel;

	/**
	 * Sanity check mode (for debugging purpose): stack traces are printed.
	 */
	public boolean sanityCheck;

	/**
	 * Sets the options from the given arguments. A boolean option is a flag with no value, an int option takes a
	 * decimal number, a char option the first character of its value and a String option its value as given.
	 *
	 * @param args
	 *            the command line arguments.
	 * @return <code>false</code> when there is no argument at all, <code>true</code> otherwise.
	 * @throws OptionException
	 *             on an unknown option, a missing value or a bad number.
	 */
	public boolean parse(String[] args) throws OptionException {
		if (args.length == 0) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			String name = args[i];
			// -istSpecialMode is another name of -sanityCheck
			Field field = getOption(name.equals("-istSpecialMode") ? "-sanityCheck" : name);
			Class<?> type = field.getType();
			try {
				if (type == boolean.class) {
					field.setBoolean(this, true);
					continue;
				}
				String value = args[++i];
				if (type == int.class) {
					field.setInt(this, Integer.parseInt(value));
				} else if (type == char.class) {
					field.setChar(this, value.charAt(0));
				} else {
					field.set(this, value);
				}
			} catch (IndexOutOfBoundsException e) { // no argument left, or an empty character
				throw new OptionException("Missing value for option " + name);
			} catch (NumberFormatException e) {
				throw new OptionException("Invalid number for option " + name + ": " + args[i]);
			} catch (IllegalAccessException e) {
				throw new OptionException("Cannot set option " + name);
			}
		}
		return true;
	}

	/**
	 * Prints one line per option: its name and its kind.
	 *
	 * @param out
	 *            the stream to print to.
	 */
	public void printUsage(PrintStream out) {
		for (Field field : getClass().getFields()) {
			Class<?> type = field.getType();
			String kind = type == boolean.class ? " (flag)" : type == int.class ? " <number>" : type == char.class ? " <character>" : " <text>";
			out.println("\t-" + field.getName() + kind);
		}
	}

	private Field getOption(String name) throws OptionException {
		try {
			if (name.startsWith("-")) {
				return getClass().getField(name.substring(1));
			}
		} catch (NoSuchFieldException e) {
		}
		throw new OptionException("Unknown option " + name);
	}

}
