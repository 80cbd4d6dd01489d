/*
 * Holds a font for subclasses and renders it after the default object text, or adds a
 * not-initialized note when the font is null.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;

public abstract class FontHolder {

	public final Font font;

	public FontHolder(Font font) {
		super();
		this.font = font;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		if (font == null)
			buffer.append(" not initialized.");
		else
			buffer.append(font.toString());
		return buffer.toString();
	}
}
