package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Raw font.
 */
public final class RawFontWriter extends FontWriter {

	/**
	 * Determine if only the data has to be generated.
	 */
	private final boolean dataOnly;

	/**
	 * Byte order of the multi-byte values: big endian when <code>true</code>.
	 */
	private final boolean bigEndian;

	/**
	 * Constructor.
	 * @param path
	 *            is the path of the file to write.
	 * @param name
	 *            is the name given to the font.
	 * @param dataOnly
	 *            boolean to determine if a .font file or a .font-data file must be generated.
	 * @param bigEndian
	 *            <code>true</code> for big endian, <code>false</code> for little endian.
	 */
	public RawFontWriter(String path, String name, boolean dataOnly, boolean bigEndian) {
		// Both path and name get a _raw suffix, e.g. fonts/a becomes fonts/a_raw; getPath returns
		// the suffixed path.
		super(path + "_raw", name + "_raw");
		this.dataOnly = dataOnly;
		this.bigEndian = bigEndian;
	}

	@Override
	protected final Font createFont() {
		return new RawFont(bigEndian);
	}

	@Override
	protected final boolean writeFont(Font font, ErrorHandler handler, ErrorFactory errorFactory) {
		byte[] data;
		try {
			data = ((RawFont) font).encode(dataOnly);
		} catch (FontException exception) {
			handler.report(exception);
			return false;
		}
		// A null encoding fails without reporting, unlike a FontException, which goes to the
		// handler.
		if (data == null)
			return false;
		FileOutputStream out = null;
		try {
			File file = new File(getPath());
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
		} 
		catch (IOException e) {
			handler.report(errorFactory.fileError(getPath()));
			return false;
		}
		finally {
			// The stream is closed whether or not writing succeeded; close errors are ignored.
			try { if (out != null) out.close(); } catch (final IOException e) { }
		}
		return true;
	}
}
