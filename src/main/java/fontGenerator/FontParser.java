package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.ist.microej.font.CharacterRange;

import java.io.File;

/**
 * Reads a font line of the resource list: its options <code>&lt;ranges&gt;[:&lt;bpp&gt;]</code>, where the ranges
 * are items separated by <code>,</code>, each <code>n</code> or <code>n-m</code> in decimal or <code>0x</code> hex.
 */
public class FontParser {

	private final FontErrorHandler errors;

	public FontParser(FontErrorHandler errors) {
		this.errors = errors;
	}

	/**
	 * Opens the font of the entry.
	 *
	 * @return the font to encode, or <code>null</code> (reported) when the options are bad or the resource is not
	 *         a font.
	 */
	public FontTask parse(ResourceEntry entry) {
		String name = entry.name;
		CharacterRange[] ranges = null; // all characters
		int bpp = Font.DEFAULT_BPP;
		if (entry.options != null) {
			String[] options = entry.options.split(":", -1);
			try {
				if (options.length > 2) {
					throw new IllegalArgumentException();
				}
				if (!options[0].isEmpty()) {
					String[] items = options[0].split(",", -1);
					ranges = new CharacterRange[items.length];
					for (int i = items.length; --i >= 0;) {
						String[] ends = items[i].split("-", -1);
						if (ends.length > 2) {
							throw new IllegalArgumentException();
						}
						ranges[i] = new CharacterRange(parseCode(ends[0]), parseCode(ends[ends.length - 1]));
					}
				}
				if (options.length == 2) {
					bpp = Integer.parseInt(options[1].trim());
				}
			} catch (IllegalArgumentException e) { // a bad number too
				report(3, entry.list, entry.line, entry.options);
				return null;
			}
		}
		Font font = ZipFont.open(new FontSource(entry.resource));
		if (font == null) {
			report(6, name);
			return null;
		}
		return new FontTask(font, new File(name).getAbsolutePath(), ranges, bpp, name, new FontException(0, name));
	}

	private static int parseCode(String code) {
		code = code.trim();
		return code.startsWith("0x") ? Integer.parseInt(code.substring(2), 16) : Integer.parseInt(code);
	}

	private void report(int code, Object... arguments) {
		FontMessage message = FontMessage.create(false);
		message.code = code;
		message.arguments = arguments;
		errors.add(message);
	}
}
