package fontGenerator;

import com.fenreren.generator.GeneratorOptions;

/**
 * Options of the font generator.
 */
public class FontGeneratorOptions extends GeneratorOptions {

	/**
	 * Output format: 0 for zip fonts, any other number for raw fonts (the default).
	 */
	public String format;

	/**
	 * Byte order of the raw fonts: big or little.
	 */
	public String endianness;
}
