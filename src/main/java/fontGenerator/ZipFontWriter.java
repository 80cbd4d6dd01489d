package fontGenerator;

import com.fenreren.generator.font.format.Font;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Font encoder. 
 */
public final class ZipFontWriter extends FontWriter {

	/**
	 * Constructor.
	 * @param path is the path of the file to write.
	 * @param name is the name given to the font.
	 */
	public ZipFontWriter(String path, String name) {
		super(path, name);
	}

	@Override
	protected final Font createFont() {
		return new ZipFont();
	}

	@Override
	protected final boolean writeFont(Font font, ErrorHandler handler, ErrorFactory errorFactory) {
		// n becomes the character count below. maxIndex takes the last code as the longest, which
		// holds when characters are sorted ascending; e.g. a last code of 0x1F4 gives 3, so names
		// run 0x000 to 0x1f4.
		int i, n;
		// Get output stream
		ZipOutputStream zip = null;
		try {
			// Images are written to a fontgen folder under the system temp directory and copied
			// into the archive. If it can't be created, the method returns false without
			// reporting.
			String tmpDirName = System.getProperty("java.io.tmpdir") + File.separator + "fontgen";
			File tmpDir = new File(tmpDirName);
			if (!tmpDir.exists() && !tmpDir.mkdirs()) return false;
			// Compute the number of hex digits of the characters' name (0x00, 0x01, ...)
			int maxIndex = (n = font.characters.length) == 0? 0 : Integer.toHexString(font.characters[n - 1].code).length();
			// Get the common width and height of the characters
			int commonWidth = font.width;
			int commonHeight = font.height;
			// Get the current time and generate a random number
			final Random random = new Random(System.currentTimeMillis());
			// The random prefix keeps the temp file names of separate runs apart in the shared
			// folder.
			int r = random.nextInt((int)System.currentTimeMillis() & 0x7fffffff);
			// Generate a prefix
			final String tmpFilePrefix = r + "_";
			File fontFile = new File(getPath());
			FileOutputStream out = new FileOutputStream(fontFile);
			zip = new ZipOutputStream(out);
			// Create a header
			DocumentBuilder documentBuilder;
			DocumentBuilderFactory factory;
			Document document;
			try {
				factory = DocumentBuilderFactory.newInstance();
				documentBuilder = factory.newDocumentBuilder();
				// Create the XML document
				document = documentBuilder.newDocument();
			} 
			catch(Exception e) {
				handler.report(errorFactory.fileError(getPath()));
				return false;
			}
			// Create the document
			Element root = document.createElement("FontGenerator");
			Element informationsProperties = document.createElement("Informations");
			informationsProperties.setAttribute("Version", "2.0");
			informationsProperties.setAttribute("Vendor", "ACME");
			Element fontProperties = document.createElement("FontProperties");
			// Name is the output file name minus its last four characters, e.g. arial.zip gives
			// arial. A name shorter than four characters throws and is reported as a file error.
			fontProperties.setAttribute("Name", fontFile.getName().substring(0, fontFile.getName().length() - 4));
			fontProperties.setAttribute("Height", String.valueOf(commonHeight));
			fontProperties.setAttribute("Width", String.valueOf(commonWidth));
			// Written one above the stored baseline, undoing the reader's minus one.
			fontProperties.setAttribute("Baseline", String.valueOf(font.baseline + 1));
			fontProperties.setAttribute("Space", String.valueOf(font.space));
			// Calculate (1 = bold, 2 = italic, 4 = underline)
			String style = "";
			int styleA = font.styles;
			int styleB = font.filters;
			boolean a_bold = ((styleA & Font.STYLE_BOLD) == Font.STYLE_BOLD);
			boolean a_italic = ((styleA & Font.STYLE_ITALIC) == Font.STYLE_ITALIC);
			boolean a_underline = ((styleA & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED);
			boolean b_bold = ((styleB & Font.STYLE_BOLD) == Font.STYLE_BOLD);
			boolean b_italic = ((styleB & Font.STYLE_ITALIC) == Font.STYLE_ITALIC);
			boolean b_underline = ((styleB & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED);
			// p is written when styles and filters agree on bold, italic and underline, then the
			// letters from styles follow; e.g. styles 3 with filters 0 gives bi.
			boolean plain = (a_bold == b_bold) && (a_italic == b_italic) && (a_underline == b_underline);
			if (plain) style += "p";
			if (a_bold) style += "b";
			if (a_italic) style += "i";
			if (a_underline) style += "u";
			fontProperties.setAttribute("Style", style);
			style = "";
			b_bold = ((font.filters & Font.STYLE_BOLD) == Font.STYLE_BOLD);
			b_italic = ((font.filters & Font.STYLE_ITALIC) == Font.STYLE_ITALIC);
			b_underline = ((font.filters & Font.STYLE_UNDERLINED) == Font.STYLE_UNDERLINED);
			if (b_bold) style += "b";
			if (b_italic) style += "i";
			if (b_underline) style += "u";
			fontProperties.setAttribute("Filter", style);
			// Identifier list
			for (int j = font.identifiers.length; --j >= 0;) {
				// Identifiers are appended last to first, so the reader gets them in reverse
				// order.
				Element identifier = document.createElement("Identifier");
				identifier.setAttribute("Value", String.valueOf(font.identifiers[j]));
				fontProperties.appendChild(identifier);
			}
			Element fontCharactersProperties = document.createElement("FontCharacterProperties");
			for (i = 0; i < n; i++) {
				font.characters[i].prepare();
				// With a variable width (-1), each character keeps its own width; otherwise all
				// use the common width.
				int charWidth = (commonWidth == Font.PROPORTIONAL)? font.characters[i].width : commonWidth;
				// Create image from character
				BufferedImage image = new BufferedImage(charWidth, commonHeight, BufferedImage.TYPE_INT_RGB);
				Graphics g = image.createGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, charWidth, commonHeight);
				g.setColor(Color.BLACK);
				// Draw the ink: black at full ink, grey for the lighter levels of a deeper bpp
				int maxLevel = (1 << font.bpp) - 1;
				for (int y = 0; y < commonHeight; y++) {
					for (int x = 0; x < charWidth; x++) {
						int level = font.characters[i].level(x, y);
						if (level > 0) {
							int grey = 255 - 255 * level / maxLevel;
							g.setColor(new Color(grey, grey, grey));
							g.fillRect(x, y, 1, 1);
						}
					}
				}
				g.dispose();
				// Build character file path
				String characterFileName = hexIndex(font.characters[i].code, maxIndex);
				File entryFile = new File(tmpDirName + File.separator + tmpFilePrefix + characterFileName);
				try {
					ImageIO.write(image, "png", entryFile);
					image.flush();
				} 
				catch (IOException e) {
					handler.report(errorFactory.fileError(entryFile.getAbsolutePath()));
					return false;
				}
				FileInputStream entryContent = null;
				try {
					// Each entry is closed before the next putNextEntry; an IOException here
					// aborts the whole font.
					zip.putNextEntry(new ZipEntry(characterFileName));
					entryContent = new FileInputStream(entryFile);
					DataInputStream dataStream = new DataInputStream(entryContent);
					byte buffer[] = new byte[dataStream.available()];
					dataStream.readFully(buffer);
					zip.write(buffer);
					// Close data stream and associated stream
					dataStream.close();
					// Close current entry
					zip.closeEntry();
				}
				catch (IOException e) {
					if (entryContent != null) try { entryContent.close(); } catch (IOException e2) { }
					entryFile.delete();
					handler.report(errorFactory.fileError(getPath()));
					return false;
				}
				// Delete file
				entryFile.delete();
				// Index repeats the entry name so the reader can look up this image.
				Element characterProperties = document.createElement("Character");
				characterProperties.setAttribute("Index", characterFileName);
				characterProperties.setAttribute("LeftSpace", "0");
				characterProperties.setAttribute("RightSpace", "0");
				fontCharactersProperties.appendChild(characterProperties);
			}
			// Append to the root node
			document.appendChild(root);
			root.appendChild(informationsProperties);
			root.appendChild(fontProperties);
			root.appendChild(fontCharactersProperties);
			// Save data to XML Document
			try {
				// Get XSLT transformer
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				// Prepare output stream for the document
				ByteArrayOutputStream documentOutputStream = new ByteArrayOutputStream();
				StreamResult streamResult = new StreamResult(documentOutputStream);
				// Apply transformation to the document
				DOMSource source = new DOMSource(document);
				// The Header entry is written after all images; the reader matches entries by
				// name, so order doesn't matter. Its bytes are the transformer's (UTF-8).
				transformer.transform(source, streamResult);
				// Create header file in the zip
				zip.putNextEntry(new ZipEntry("Header"));
				// Write document data into the entry
				zip.write(documentOutputStream.toByteArray());
				// Close current entry
				zip.closeEntry();
			}
			catch (Exception e) {
				handler.report(errorFactory.fileError(getPath()));
				return false;
			}
			// Closing the zip writes its central directory; a failure is a file error.
			zip.close();
		} 
		catch (Exception e) {
			handler.report(errorFactory.fileError(getPath()));
			return false;
		} 
		finally {
			// Closing the zip also closes the file stream; on the error paths, close errors are ignored.
			if (zip != null) try { zip.close(); } catch (Exception e) { }
		}
		return true;
	}

	/**
	 * Format an index on 32 bits by formatting (with 0x prefix) and always returning at least <code>width</code> hex digits
	 */
	private static String hexIndex(int index, int width) {
		// Pads with zeros up to width digits and never truncates, e.g. (0x41, 3) gives 0x041 and
		// (0x1f4, 2) gives 0x1f4.
		final String tmpIndex = Integer.toHexString(index);
		int i = tmpIndex.length();
		StringBuffer s = new StringBuffer();
		s.append("0x");
		for (; i < width; i++) s.append("0");
		s.append(tmpIndex);
		return s.toString();
	}
}
