package fontGenerator;

import com.fenreren.generator.font.FontCharacter;
import com.fenreren.generator.font.format.Font;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Font in raw binary format, its multi-byte values in the chosen byte order:
 * <ul>
 * <li>header: short height, short width (-1 proportional), short baseline, short space, short tab, byte styles,
 * byte filters, byte bpp;</li>
 * <li>short identifier count, then an int per identifier;</li>
 * <li>short character count, then per character: int code, short width, int offset of its pixels in the data
 * block;</li>
 * <li>the data block: per character, its rows top to bottom, each row starting on a new byte, its pixels packed bpp
 * bits each, high bits first.</li>
 * </ul>
 */
public final class RawFont extends Font {

	private final boolean bigEndian;

	public RawFont(boolean bigEndian) {
		super();
		this.bigEndian = bigEndian;
	}

	/**
	 * A raw font is only written: it has no source to decode.
	 *
	 * @return 10, as a font without source.
	 */
	@Override
	protected int decodeFont() {
		return 10;
	}

	/**
	 * Encodes this font.
	 *
	 * @param dataOnly
	 *            <code>true</code> to encode the data block alone.
	 * @return the encoded font.
	 * @throws FontException
	 *             when the bpp is not 1, 2, 4 or 8.
	 */
	public byte[] encode(boolean dataOnly) throws FontException {
		if (bpp != 1 && bpp != 2 && bpp != 4 && bpp != 8) {
			throw new FontException(5, descriptor, bpp);
		}
		int[] offsets = new int[characters.length];
		int size = 0;
		for (int i = 0; i < characters.length; i++) {
			offsets[i] = size;
			size += getSizeInBytes(characters[i].width, height, bpp);
		}
		byte[] data = new byte[size];
		for (int i = characters.length; --i >= 0;) {
			FontCharacter character = characters[i];
			character.prepare();
			int bytesPerLine = getSizeInBytes(character.width, 1, bpp);
			for (int y = height; --y >= 0;) {
				for (int x = character.width; --x >= 0;) {
					int bit = x * bpp;
					data[offsets[i] + y * bytesPerLine + bit / 8] |= character.level(x, y) << (8 - bpp - bit % 8);
				}
			}
		}
		if (dataOnly) {
			return data;
		}
		ByteBuffer buffer = ByteBuffer.allocate(17 + 4 * identifiers.length + 10 * characters.length + size);
		buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		buffer.putShort((short) height).putShort((short) width).putShort((short) baseline);
		buffer.putShort((short) space).putShort((short) tab);
		buffer.put((byte) styles).put((byte) filters).put((byte) bpp);
		buffer.putShort((short) identifiers.length);
		for (int identifier : identifiers) {
			buffer.putInt(identifier);
		}
		buffer.putShort((short) characters.length);
		for (int i = 0; i < characters.length; i++) {
			buffer.putInt(characters[i].code).putShort((short) characters[i].width).putInt(offsets[i]);
		}
		return buffer.put(data).array();
	}
}
