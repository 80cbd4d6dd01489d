/*
 * Parses the example Sans font with option strings through FontParser, then writes it with
 * RawFontWriter and ZipFontWriter into a temporary folder. The tests check the parsed character
 * ranges and bits per pixel, the pixel packing at each depth, and the raw header read in either
 * byte order. They also check that a zip font read back holds the same levels. One
 * FontErrorHandler is shared by every parse in a test, so errors from earlier calls stay recorded
 * until flushed.
 */
package fontGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenreren.generator.font.format.Font;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example's fonts read by FontParser and written by the font writers.
 */
public class FontDataTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final FontErrorHandler errors = new FontErrorHandler();

	private FontTask parse(String resource, String options) throws Exception {
		return new FontParser(errors).parse(new ResourceEntry(new File("example/fonts", resource).toURI().toURL(), resource, options, "test.list", 1));
	}

	/**
	 * Writes the raw font of the given options and returns its bytes.
	 */
	private byte[] raw(String options, boolean dataOnly, boolean bigEndian) throws Exception {
		RawFontWriter writer = new RawFontWriter(new File(folder.getRoot(), "Sans.ejf").getPath(), "Sans.ejf", dataOnly, bigEndian);
		assertTrue(writer.export(parse("a/Sans.ejf", options), errors));
		return Files.readAllBytes(new File(writer.getPath()).toPath());
	}

	@Test
	public void parsesRangesAndBpp() throws Exception {
		FontTask task = parse("a/Sans.ejf", "0x41-0x43, 68:2");
		assertEquals(2, task.characters.length);
		assertTrue(task.characters[0].from == 0x41 && task.characters[0].to == 0x43);
		assertTrue(task.characters[1].from == 68 && task.characters[1].to == 68);
		assertEquals(2, task.font.bpp);
		task = parse("a/Sans.ejf", null);
		assertNull(task.characters);
		assertEquals(Font.DEFAULT_BPP, task.font.bpp);
		assertFalse(errors.hasErrors());
		// Each malformed range or depth makes parse record an error and return null instead of a
		// task.
		for (String bad : new String[] { "0xZZ", "1-2-3", "65-", "65:x", "65:4:1" }) {
			assertNull(bad, parse("a/Sans.ejf", bad));
		}
		assertNull(parse("../fonts.list", null));
		// flush returns true here because the rejected inputs above recorded errors.
		assertTrue(errors.flush());
	}

	@Test
	public void packsThePixelsAtEachBpp() throws Exception {
		// the first row of A is paper, grey 0x88, black, grey 0x88, paper; A is 5 pixels wide, B and C 4, all 8 high
		byte[][] firstRows = { { 0x20 }, { 0x1d, 0 }, { 0x07, (byte) 0xf7, 0 }, { 0, 0x77, (byte) 0xff, 0x77, 0 } };
		// The loop covers bpp 1, 2, 4 and 8, and i indexes the matching expected first row.
		for (int bpp = 1, i = 0; bpp <= 8; bpp *= 2, i++) {
			byte[] data = raw("0x41-0x43:" + bpp, true, true);
			// Each character row is padded to whole bytes. At bpp 2, A's row takes (10+7)/8 = 2
			// bytes and B's and C's take 1 each, so 8 rows give 32 bytes.
			assertEquals(8 * ((5 * bpp + 7) / 8 + 2 * ((4 * bpp + 7) / 8)), data.length);
			// At bpp 1 only the black pixel is set, so the padded row 00100000 is 0x20. At bpp 8
			// the grey 0x88 is stored as 0x77.
			assertArrayEquals(firstRows[i], Arrays.copyOf(data, firstRows[i].length));
		}
	}

	/**
	 * Reads the fields of a raw font in their order, the data block last.
	 */
	private static List<Object> fields(byte[] font, ByteOrder order) {
		// The order passed in must match the one the font was written with, or every multi-byte
		// field is misread.
		ByteBuffer buffer = ByteBuffer.wrap(font).order(order);
		List<Object> fields = new ArrayList<Object>();
		for (int i = 0; i < 5; i++) { // height, width, baseline, space, tab
			fields.add(buffer.getShort());
		}
		for (int i = 0; i < 3; i++) { // styles, filters, bpp
			fields.add(buffer.get());
		}
		// A short count prefixes a list of ints, and a second count prefixes the character table.
		short count = buffer.getShort();
		fields.add(count);
		for (int i = 0; i < count; i++) {
			fields.add(buffer.getInt());
		}
		fields.add(count = buffer.getShort());
		for (int i = 0; i < count; i++) { // code, width, offset
			fields.addAll(Arrays.asList(buffer.getInt(), buffer.getShort(), buffer.getInt()));
		}
		// slice keeps only the unread tail, so the data block compares equal to the data-only
		// output.
		fields.add(buffer.slice());
		return fields;
	}

	@Test
	public void bigAndLittleEndianDifferOnlyInByteOrder() throws Exception {
		byte[] big = raw("0x41-0x43:4", false, true);
		byte[] little = raw("0x41-0x43:4", false, false);
		List<Object> fields = fields(big, ByteOrder.BIG_ENDIAN);
		assertEquals(fields, fields(little, ByteOrder.LITTLE_ENDIAN));
		assertFalse(Arrays.equals(big, little));
		// The values are height 8, proportional width, baseline 6, space 3, tab 12, styles 8,
		// filters 0, bpp 4, one int 33, three characters, then A with width 5 at offset 0.
		assertEquals(Arrays.asList((short) 8, (short) Font.PROPORTIONAL, (short) 6, (short) 3, (short) 12, (byte) 8, (byte) 0, (byte) 4,
				(short) 1, 33, (short) 3, 0x41, (short) 5, 0), fields.subList(0, 14));
		assertEquals(ByteBuffer.wrap(raw("0x41-0x43:4", true, true)), fields.get(fields.size() - 1));
	}

	@Test
	public void aWrittenZipFontReadsBackTheSameInk() throws Exception {
		FontTask task = parse("a/Sans.ejf", ":4");
		ZipFontWriter writer = new ZipFontWriter(new File(folder.getRoot(), "Sans.ejf").getPath(), "Sans.ejf");
		assertTrue(writer.export(task, errors));
		Font read = ZipFont.open(new FontSource(new File(writer.getPath()).toURI().toURL()));
		// bpp is set to the written depth before decode.
		read.bpp = 4;
		assertEquals(-1, read.decode());
		assertEquals(task.font.characters.length, read.characters.length);
		for (int i = 0; i < read.characters.length; i++) {
			read.characters[i].prepare();
			assertEquals(task.font.characters[i].code, read.characters[i].code);
			assertTrue(Arrays.deepEquals(task.font.characters[i].levels, read.characters[i].levels));
		}
	}
}
