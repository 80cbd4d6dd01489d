/*
 * Bundles a font with its source file, character ranges, name and one reusable error object, then
 * runs decode and crop in that order. A status of -1 means success; any other status is written
 * into the shared error's code and passed to the handler, and processing stops at the first
 * failure.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.ist.microej.font.CharacterRange;

/**
 * Encapsulate the parsing.
 */
public final class FontTask extends FontHolder {
	
	public final CharacterRange[] characters;
	public final String file;
	public final String name;
	public final FontException error;

	public FontTask(Font font, String file, CharacterRange[] characters, int bits, String name, FontException error) {
		super(font);
		this.characters = characters;
		// The bit depth is applied only when a font exists; with a null font it is dropped and
		// process reports status 6.
		if (font != null) font.bpp = bits;
		this.file = file;
		this.name = name;
		this.error = error;
	}

	public final boolean process(ErrorHandler handler) {
		if (font == null) return dispatchStatus(handler, 6);
		// Crop runs only after decode succeeds, so the character ranges are applied to decoded
		// data.
		if (!dispatchStatus(handler, font.decode())) return false;
		if (!dispatchStatus(handler, font.crop(characters))) return false;
		return true;
	}

	/**
	 * Report the given status to the handler; returns <code>true</code> only on success (-1).
	 */
	private boolean dispatchStatus(ErrorHandler handler, int status) {
		if (status != -1) {
			switch (status) {
				case 6:
					// The same error instance is reused, so each report overwrites the code set by
					// an earlier one.
					error.code = 6;
					handler.report(error);
					break;
				case 11:
					error.code = 11;
					handler.report(error);
					break;
				case 12:
					error.code = 12;
					handler.report(error);
					break;
				case 13:
					error.code = 13;
					handler.report(error);
					break;
				case 14:
					error.code = 14;
					handler.report(error);
					break;
				case 15:
					error.code = 15;
					handler.report(error);
					break;
				case 16:
					error.code = 16;
					handler.report(error);
					break;
				case 17:
					error.code = 17;
					handler.report(error);
					break;
				// Unlisted statuses are reported as code 0; for example, a status of 10 reaches
				// the handler as code 0.
				default:
					error.code = 0;
					handler.report(error);
				}
			return false;
		}
		return true;
	}

	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		if (file != null) buffer.append("\n\t- file = " + file);
		return buffer.toString();
	}
}
