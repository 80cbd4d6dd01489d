package com.fenreren.generator.font.format;

import com.fenreren.generator.font.FontCharacter;
import com.ist.microej.font.CharacterRange;

/**
 * Base of decodable fonts; methods report status as -1 for success or a positive error code.
 */
public abstract class Font {

	/**
	 * The format supports Latin encoding.
	 */
	public static final int LATIN		= 0x00000021;
	/**
	 * Style used to render bolded characters.
	 */
	public static final int STYLE_BOLD 	= 0x00000001;
	/**
	 * Style used to render italic characters.
	 */
	public static final int STYLE_ITALIC	= 0x00000002;
	/**
	 * Style used to render underlined characters.
	 */
	public static final int STYLE_UNDERLINED = 0x00000004;
	/**
	 * Style used to render normal 'plain' characters.
	 */
	public static final int STYLE_PLAIN		= 0x00000008;

	/**
	 * Width of a proportional font (i.e width is different for each character).
	 */
	public static final int PROPORTIONAL = -1;

	/**
	 * Identifier used to identify the space character.
	 */
	public static final int SPACE = 32;
	/**
	 * Default bits per pixel (bpp) used for characters.
	 */
	public static final int DEFAULT_BPP = 1;


	/**
	 * Descriptor of the font.
	 */
	public String 				descriptor;

	/**
	 * Character unicodes.
	 */
	public int[] 			identifiers;

	/**
	 * Characters (contain pixels and are owner of the characters data).
	 */
	public FontCharacter[]	 characters;

	/**
	 * Font height (in pixels).
	 */
	public int height;

	/**
	 * Font width (in pixels).
	 */
	public int width;

	/**
	 * Height of baseline (in pixels).
	 */
	public int baseline;

	/**
	 * Space size (in pixels).
	 */
	public int space;

	/**
	 * Tabulation size (in pixels).
	 */
	public int tab;

	/**
	 * Available styles (bits are set according to  bits constants).
	 */
	public int styles;

	/**
	 * Filters (bits are set according to bits constants).
	 */
	public int filters;

	/**
	 * Default bits per pixel (BPP) used for the characters.
	 */
	public int bpp;

	// The set of abstract methods

	 /**
	  * Decode the font.
	  * <br>
	  * Error is either returned or thrown as an <code> Exception </code>.
	  *
	  * @return -1 on success, or an error code.
	  */
	protected abstract int decodeFont();


	// The set of public methods

	/**
	 * Decode the font.
	 *
	 * @return  -1 if successfully decoded and if all the fields were successfully updated,
	 *  <br>or 10 if decoding threw an exception,
	 *  <br>or a return code from the <code> decodeFont() </code>,
	 *  <br>or a return code from <code> check() </code>.
	 */
	public  int 	decode() {

		try {
			int returnValue = decodeFont();
			// A code from decodeFont is returned as is; check runs only after a successful decode.
			if (returnValue != -1) {
				return returnValue;
			} else {
				return check();
			}
		} catch (Exception e) { // may be caused by binary file parsing error
			return 10;
		}

	}

	/**
	 * Clones the specified fonts "inside" this font. The arrays are shared, not copied.
	 *
	 * @param from
	 *            the font to clone.
	 * @return -1 if successfully cloned, or a return code from <code> check() </code>.
	 */
	public  int 	clone(Font from) {

		// Shallow copy: both fonts share the identifier and character arrays until crop gives this
		// font a new array.
		this.descriptor			= from.descriptor;
		this.identifiers			= from.identifiers;
		this.characters		    = from.characters;
		this.height				= from.height;
		this.width 					= from.width;
		this.baseline    			= from.baseline;
		this.space      	 		= from.space;
		this.tab					= from.tab;
		this.styles    			= from.styles;
		this.filters   			= from.filters;
		this.bpp     				= from.bpp;

		return check();

	}

	/**
	 * Checks that the fields of this font are valid (this operation is performed after this
	 * font is cloned or, by subclass if needed, after it is decoded).
	 *
	 * @return -1 if all fields are valid, or an error code (14: no height, 12: no identifiers,
	 * 11: no characters) if at least one of them is not valid.
	 */
	public int 			 	check() {

		// Checks run in order and the first failure wins, so a font with no height reports 14 even
		// if identifiers are missing. An empty characters array passes; only null fails.
		int returnValue = -1;

		// default values can be set (for the other fields)

		if (this.height == 0) { // undefined (even a font that which contains all characters statically embedded into his bit structure must have a height)
			returnValue = 14;
		} else if (this.identifiers == null || this.identifiers.length == 0) { // check ID array
			returnValue = 12;
		} else if (this.characters == null) { // check characters array
			returnValue = 11;
		}

		return returnValue;
	}

	/**
	 * Crops the characters of this font according to the specified charset, as following:
	 * the characters whose unicodes are NOT between one of the charset ranges are removed
	 * from the font; that is to say any character with a unicode comprised between and of the ranges
	 * is kept; other ones are removed.
	 *
	 * @param ranges the set of Unicode ranges which contain the kept characters of given unicodes:
	 * other ones are removed.
	 * <br>If <code> null </code>, all characters are kept.
	 *
	 * @return -1 if successfully cropped, or 11 if no character is kept.
	 *
	 */
	 public  int 	crop(CharacterRange[] ranges) {

		if (ranges == null) {
			return -1;
		}

		// select kept characters, based on the charset
		FontCharacter[] filteredCharacters = new FontCharacter[characters.length];
		int nbKeptCharacters = 0;
		int range, pos = -1;
		FontCharacter character;
		while (++pos < characters.length) {
			character = characters[pos];
			int unicode = character.code;
			range = ranges.length;
			while (--range >= 0) {
				if (ranges[range].contains(unicode)) {
					filteredCharacters[nbKeptCharacters++] = character;
					break;
				}
			}

		}

		// Also covers an empty characters array, which returns -1 rather than 11. The array
		// reference is left unchanged, so it stays shared with any clone source.
		if (nbKeptCharacters == characters.length) { // no need to modify characters array
			return -1;
		}

		// On failure the font is left with no characters rather than the previous ones.
		if (nbKeptCharacters == 0) { // error (no kept characters)
			characters = new FontCharacter[0];
			return 11;
		}

		FontCharacter[] newCharacters = new FontCharacter[nbKeptCharacters];
		System.arraycopy(filteredCharacters, 0, newCharacters, 0, nbKeptCharacters);
		characters = newCharacters; // update characters array

		return -1;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String 			toString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(super.toString());

		buffer.append("\n\t- descriptor = ");
		buffer.append(descriptor);

		buffer.append("\n\t- nb characters = ");
		buffer.append(characters == null ? 0 : characters.length);

		buffer.append("\n\t- identifiers = ");
		if (identifiers != null) {
			int chunkId = -1;
			while (++chunkId < identifiers.length) {
				buffer.append(identifiers[chunkId]);
				buffer.append(", ");
			}
		} else {
			buffer.append("null");
		}

		buffer.append("\n\t- height = ");
		buffer.append(height);

		buffer.append("\n\t- width = ");
		// -1 is the PROPORTIONAL width.
		buffer.append(width == PROPORTIONAL ? "proportional" : width);

		buffer.append("\n\t- baseline = ");
		buffer.append(baseline);

		buffer.append("\n\t- styles = ");
		buffer.append("0x" + Integer.toHexString(styles));

		buffer.append("\n\t- filters = ");
		buffer.append("0x" + Integer.toHexString(filters));

		buffer.append("\n\t- bpp = ");
		buffer.append(bpp);

		return buffer.toString();
	}

	/**
	 * Returns the size, in bytes, required to store a character of the specified size.
	 *
	 * @param width the width (in pixels) of the character.
	 * @param height the height (in pixels) of the character.
	 * @param bpp bits per pixel used for the character.
	 * @return the required size.
	 */
	protected int		getSizeInBytes(int width, int height, int bpp) {

		// Rounds bits up to whole bytes, e.g. width 10 at 1 bpp gives (10 + 7) / 8 = 2 bytes per
		// line, so a height of 12 needs 24 bytes.
		int bytesPerLine = (width * bpp + 7) / 8; // each line is aligned on a byte

		return bytesPerLine * height;
	}

}
