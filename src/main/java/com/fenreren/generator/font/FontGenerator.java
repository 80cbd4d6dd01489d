package com.fenreren.generator.font;

import com.fenreren.generator.GeneratorProduct;
import com.fenreren.product.ProductOptions;
import com.ist.microej.font.CharacterRange;

import fontGenerator.AbsolutePathFormatter;
import fontGenerator.ErrorHandler;
import fontGenerator.FontErrorHandler;
import fontGenerator.FontGeneratorOptions;
import fontGenerator.FontMessage;
import fontGenerator.FontParser;
import fontGenerator.FontTableGenerator;
import fontGenerator.FontTask;
import fontGenerator.FontWriter;
import fontGenerator.ListProperty;
import fontGenerator.Message;
import fontGenerator.RawFontWriter;
import fontGenerator.RelativePathFormatter;
import fontGenerator.ResourceEntry;
import fontGenerator.ZipFontWriter;

import java.io.File;
import java.io.IOException;

/**
 * Creates font resources. The encoded font file(s) are saved in the specified output directory along with
 * their properties.
 */
public final class FontGenerator  extends GeneratorProduct {

	/**
	 * Starts the font generator from the command line.
	 */
	public static void main(String[] args) {
		new FontGenerator().run(args);
	}

	@Override
	public final ErrorHandler createErrorHandler() {
		return new FontErrorHandler();
	}

	@Override
	public final ProductOptions createOptions() {
		return new FontGeneratorOptions();
	}

	@Override
	public final void generate() {
		
		try {

			logMessage(8, "Parsing classpath");

			parseClasspath();

			logMessage(8, "check endianness");

			// An unrecognised or missing endianness records an error, so generation stops here
			// even though big endian is returned as the default.
			boolean isBigEndian = readEndianness();
			if (errors.hasErrors()) {
				return; // fatal error
			}

			logMessage(8, "getting output format");
			// A missing format means 1, binary; a non-numeric one records an error and stops
			// generation below.
			int format = readOutputFormat();
			if (errors.hasErrors()) {
				return; // fatal error
			}

			logMessage(8, "loading and parsing font list");

			ResourceEntry[] fontWrappers = loadResourceList();
			FontTask[] fonts;
			if (fontWrappers == null) {
				fonts = null;
			} else {
				FontParser parser = new FontParser((FontErrorHandler) errors);
				fonts = new FontTask[fontWrappers.length];
				// The parser may yield null entries; those fonts are skipped during conversion.
				for (int i = fonts.length; --i >= 0;) {
					fonts[i] = parser.parse(fontWrappers[i]);
				}
			}
			// A null resource list stops generation even when no error was recorded.
			if (errors.hasErrors() || fonts == null) {
				return; // fatal error
			}

			String outputDir = ((FontGeneratorOptions)options).outputDir;

			// Indexed like fonts; an entry stays null when its font is null or its encoding
			// failed.
			FontWriter[] encodedFonts = new FontWriter[fonts.length]; // successful encoders

			logMessage(8, "converting fonts");

			for (int i = fonts.length; --i >= 0;) {

				FontTask font = fonts[i];
				if (font != null) {

					// get font file name
					String fontFileName;
					// A non-empty outputDir overrides each font's own outputPath, e.g. outputDir
					// "out" and name "f" give the absolute path of out/f.
					if (outputDir != null && outputDir.length() > 0) {
						fontFileName = new File(outputDir, font.name).getAbsolutePath();
					} else {
						fontFileName = font.file;
					}

					File encodedFontFile = new File(fontFileName); // output file

					// create parent directories if needed
					File parentDir = encodedFontFile.getParentFile();
					if (parentDir != null) parentDir.mkdirs();

					FontWriter encoder;

					// Only 0 selects the zip writer; every other number, including unknown ones,
					// selects the raw writer.
					if (format == 0) {
						encoder = new ZipFontWriter(fontFileName, font.name);
					} else {
						encoder = new RawFontWriter(fontFileName, font.name, false, isBigEndian);
					}

					logEncoding(font);

					// encode font
					if (encoder.export(font, errors)) {

						logMessage(1, "Generation of " + encoder.getPath() + " done.");
						encodedFonts[i] = encoder;

					} else {
						// Cleared so that the failed font is not treated as converted.
						fonts[i] = null; // error (message output)
					}
				}

			}

			// Any error recorded while encoding stops here, before any property or the font table
			// is written.
			if (errors.hasErrors()) {
				return; // fatal error
			}

			logMessage(8, "creating output properties");

			// Build fonts properties based on the fonts that have been converted.
			ListProperty propertyFontList = new ListProperty("ej.microui.user.fonts",
					':', new RelativePathFormatter());

			ListProperty propertyFontFeatures = new ListProperty(
					"ej.microui.features.fonts", ':', new RelativePathFormatter());

			ListProperty propertyFontResources = new ListProperty("fonts.resources", getGeneratorOptions().separator,
					new AbsolutePathFormatter());

			// Feature mode fills the feature properties and then writes the font table; otherwise
			// the user font list and resource list are filled.
			if (getGeneratorOptions().featureMode) {
				// feature properties (the font table is written below)
				addPropertyUsingDictionaryProperty(encodedFonts, propertyFontFeatures);
				addPropertyToFeaturePropertiesUsingDictionaryProperty(encodedFonts, "generated_fonts");
			} else {
				addPropertyUsingFeatureProperty(encodedFonts, propertyFontList, propertyFontResources);
			}

			writeFontTable(encodedFonts);

		} catch (RuntimeException e) {
			FontMessage message = FontMessage.create(false);
			message.code = 0;
			errors.add(message);
			e.printStackTrace();
		}

	}

	/**
	 * Logs an encoding message, depending on the bpp and charset to use.
	 * 
	 * @param font
	 *            the font descriptor (the bpp and charset must be defined).
	 */
	private void logEncoding(FontTask font) {
		if (isEnabled(1, false)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Try to encode ");
			buffer.append(font.name);
			buffer.append(" with bpp = ");
			buffer.append(font.font.bpp);
			buffer.append(" ");
			if (font.characters == null || font.characters.length == 0) {
				buffer.append("(all available characters)");
			} else {
				// Ranges are printed from last to first, and ranges[0] is printed last without a
				// trailing comma, e.g. ranges A, B, C print as "C, B, A".
				int pos = font.characters.length;
				buffer.append("(selected characters range");
				if (pos > 1) {
					buffer.append("s");
				}
				buffer.append(": ");
				while (--pos > 0) {
					appendRange(buffer, font.characters[pos]);
					buffer.append(", ");
				}
				appendRange(buffer, font.characters[0]);
				buffer.append(")");
			}
			logMessage(1, buffer.toString());
		}
	}

	/**
	 * Appends a characters range into the specified <code>StringBuffer</code>, using a hexadecimal format.
	 * 
	 * @param buffer
	 *            the <code>StringBuffer</code> where to append the range
	 * @param range
	 *            the range to append into the <code>buffer</code>.
	 */
	private static void appendRange(StringBuffer buffer, CharacterRange range) {
		int from = range.from;
		int to = range.to;
		buffer.append("[");
		// A range whose end is not above its start prints one value, e.g. 0x41..0x41 gives
		// "[0x41]", while 0x20..0x7e gives "[0x20 to 0x7e]".
		if (to > from) {
			buffer.append("0x" + Integer.toHexString(from));
			buffer.append(" to ");
			buffer.append("0x" + Integer.toHexString(to));
		} else {
			buffer.append("0x" + Integer.toHexString(to));
		}
		buffer.append("]");
	}

	/**
	 * Check the output format which is expected for this generator.
	 * 
	 * @return the format which is expected for this generator.
	 */
	private int readOutputFormat() {
		String format = ((FontGeneratorOptions) options).format;
		if (format != null) {
			try {
				// Integer.valueOf accepts decimal text only, so "0x1" fails and records error 8.
				return Integer.valueOf(format);
			} catch (Exception e) {
				FontMessage message = FontMessage.create(false);
				message.code = 8;
				message.arguments = new String[] { format };
				errors.add(message);
				return 1; // default format
			}
		}
		return 1; // default format
	}

	/**
	 * Returns the endianness (big / little) for this generator.
	 * 
	 * @return <code>true</code> if the expected endianness is 'big' or undefined, <code>false</code> otherwise.
	 */
	private boolean readEndianness() {
		String endiannessString = ((FontGeneratorOptions) options).endianness;
		int endianness = 0;// undefined
		try {
			// The comparison ignores case; a null string throws here, is swallowed, and is
			// reported as "null".
			String lowerCaseEndianness = endiannessString.toLowerCase();
			if (lowerCaseEndianness.equals("big")) {
				endianness = 1;
			}
			if (lowerCaseEndianness.equals("little")) {
				endianness = -1;
			}
		} catch (Throwable t) {
		}
		if (endianness == 0) {
			FontMessage message = FontMessage.create(false);
			message.code = 9;
			message.arguments = new String[] { endiannessString == null ? "null" : endiannessString };
			errors.add(message);
			endianness = 1; // by default, generate data in big endian
		}
		return endianness == 1;
	}

	@Override
	public final Message createLogger(boolean isThrowingException) {
		return FontMessage.create(isThrowingException);
	}

	private void writeFontTable(FontWriter[] encodedFonts) {
		// The font table is written only in feature mode; the array may hold nulls for fonts that
		// were not encoded.
		if (!getGeneratorOptions().featureMode) {
			return;
		}

		String outputDir = ((FontGeneratorOptions)options).outputDir;
		try {
			FontTableGenerator fontTableGenerator = new FontTableGenerator(outputDir);
			fontTableGenerator.generate(encodedFonts);
		} catch (IOException e) {
			String message = e.getMessage();
			// IOException messages may be null, and the error needs an argument.
			if (message == null) {
				message = "Unknown error";
			}
			FontMessage errorMessage = FontMessage.create(false);
			errorMessage.code = 22;
			errorMessage.arguments = new String[] { message };
			errors.add(errorMessage);
		}

	}

}
