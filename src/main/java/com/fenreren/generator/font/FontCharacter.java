package com.fenreren.generator.font;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

/**
 * A character of a font: its code and its image, turned into ink levels by <code>prepare()</code>.
 */
public class FontCharacter implements Comparable<FontCharacter> {

	/**
	 * Character code, e.g. 65 for the entry 0x41.
	 */
	public final int code;

	/**
	 * Width of the image (in pixels).
	 */
	public final int width;

	/**
	 * Ink level of each pixel, by row then column (set by <code>prepare()</code>).
	 */
	public int[][] levels;

	private final BufferedImage image;
	private final int bpp;

	/**
	 * Reads the character's image at once.
	 *
	 * @throws IOException
	 *             when the image cannot be read.
	 */
	public FontCharacter(int code, ImageInputStream image, int bpp) throws IOException {
		this.image = ImageIO.read(image);
		if (this.image == null) {
			throw new IOException("Not an image: 0x" + Integer.toHexString(code));
		}
		this.code = code;
		this.width = this.image.getWidth();
		this.bpp = bpp;
	}

	/**
	 * Turns the image into one ink level per pixel, from 0 (paper) to 2^bpp - 1 (full ink): the darker the pixel,
	 * the higher its level; a transparent pixel is paper.
	 */
	public void prepare() {
		int max = (1 << bpp) - 1;
		levels = new int[image.getHeight()][width];
		for (int y = levels.length; --y >= 0;) {
			for (int x = width; --x >= 0;) {
				int argb = image.getRGB(x, y);
				int grey = (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
				int ink = (255 - grey) * (argb >>> 24) / 255;
				levels[y][x] = (ink * max + 127) / 255;
			}
		}
	}

	/**
	 * Returns the ink level of a pixel, 0 outside the image.
	 */
	public int level(int x, int y) {
		return y < levels.length && x < width ? levels[y][x] : 0;
	}

	@Override
	public int compareTo(FontCharacter other) {
		return Integer.compare(code, other.code);
	}
}
