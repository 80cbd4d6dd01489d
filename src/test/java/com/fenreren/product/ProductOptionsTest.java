/*
 * Checks that FontGeneratorOptions.parse sets flags, numbers, a character and a string by option
 * name, and returns false for an empty argument array. Unknown names, bare words, missing values,
 * empty values and unparsable numbers throw OptionException with the offending argument in the
 * message.
 */
package com.fenreren.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import fontGenerator.FontGeneratorOptions;
import fontGenerator.OptionException;

public class ProductOptionsTest {

	@Test
	public void setsEachKindOfOptionByName() throws Exception {
		FontGeneratorOptions options = new FontGeneratorOptions();
		assertTrue(options.parse(new String[] { "-featureMode", "-verboseLevel", "3", "-separator", ";x", "-list", "f.list", "-istSpecialMode" }));
		assertTrue(options.featureMode && options.sanityCheck);
		assertEquals(3, options.verboseLevel);
		// Only the first character of ";x" becomes the separator.
		assertEquals(';', options.separator);
		assertEquals("f.list", options.list);
		assertFalse(options.parse(new String[0]));
	}

	@Test
	public void rejectsUnknownOptionsMissingValuesAndBadNumbers() {
		// The bare word "list" has no dash, so it is rejected like an unknown option.
		for (String[] args : new String[][] { { "-bogus" }, { "list" }, { "-list" }, { "-separator", "" }, { "-verboseLevel", "x" } }) {
			try {
				new FontGeneratorOptions().parse(args);
				fail(args[0]);
			} catch (OptionException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(args[0]));
			}
		}
	}
}
