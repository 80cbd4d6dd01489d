package fontGenerator;

import com.fenreren.generator.font.FontCharacter;
import com.fenreren.generator.font.format.Font;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Font stored in a Zip file holding an XML header and one image entry per character.
 */
public final class ZipFont extends Font {

	/**
	 * Null when built by the public constructor, as ZipFontWriter does before cloning another font
	 * into it.
	 */
	private final FontSource source;

	/**
	 * Factory method to open a Zip file containing a font. If the file has good format, return a
	 * {@link ZipFont}. Else return <code>null</code>.
	 * @param source
	 *            is the source of the Zip file.
	 * @return a {@link ZipFont} if it understands the format; <code>null</code> otherwise.
	 */
	public static Font open(FontSource source) {
		// Only the Header entry is read here. findEntry leaves the stream at that entry, so the
		// parser sees only its bytes. Any exception, including a missing Header, yields null.
		ZipInputStream inputStream = new ZipInputStream(source.getInputStream());
		try {
			// Read header
			findEntry(inputStream, "Header");
			Document document = newDocumentBuilderFactory().newDocumentBuilder().parse(inputStream);
			NodeList nodeList = document.getElementsByTagName("FontProperties");
			return nodeList != null ? new ZipFont(source) : null;
		} 
		catch (Exception exception) {
			return null;
		} 
		finally {
			// A failure while closing also yields null, replacing any font about to be returned.
			try { inputStream.close(); } catch (Exception e) { return null; }
		}
	}

	/**
	 * Constructor depending on a {@link FontSource}.
	 */
	private ZipFont(FontSource source) {
		super();
		this.source = source;
		// Defaults to one bit per pixel; FontTask overwrites bpp with the requested depth.
		bpp = DEFAULT_BPP;
	}

	/**
	 * Constructor without source.
	 */
	public ZipFont() {
		super();
		this.source = null;
		bpp = DEFAULT_BPP;
	}

	/**
	 * Returns -1 on success or a status code: 10 when the source yields no stream or reading
	 * fails, 11 and 12 from parseEntries.
	 */
	@Override
	public final int decodeFont() {
		InputStream inputStream;
		if ((inputStream = source.getInputStream()) == null)
			return 10;
		try { inputStream.close(); } catch (IOException e) { }
		return decodeZip();
	}

	private int decodeZip()  {
		InputStream inputStream;
		if ((inputStream = source.getInputStream()) == null)
			return 10;
		ZipInputStream zip = new ZipInputStream(inputStream);
		try {
			// Parse head file
			return parseEntries(zip);
		} catch (Exception e) {
			return 10;
		} finally {
			// close zip file
			try { zip.close(); } catch (Exception e) { }
		}
	}

	/**
	 * Create a document builder factory that does not resolve external entities.
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Each setFeature throws ParserConfigurationException if the parser implementation lacks
		// the feature; open then returns null.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Read all bytes in <tt>InputStream</tt>. Does not close the stream!
	 */
	private static byte[] readAll(InputStream inputStream) throws IOException {
		// Both buffers start at 512 KiB (524288 bytes); the output grows past that when needed.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(524288);
		byte[] buffer = new byte[524288];
		// An EOFException is treated like the -1 end marker, keeping the bytes read so far.
		try {
			int length = 0;
			while ((length = inputStream.read(buffer)) != -1) outputStream.write(buffer, 0, length);
		} catch (EOFException exception) { }
		return outputStream.toByteArray();
	}

	/**
	 * Find an entry by its name.
	 */
	private static ZipEntry findEntry(ZipInputStream zipInputStream, String entryName) throws IOException{
		ZipEntry entry;
		// Skips entries until the name matches exactly, leaving the stream at that entry's data.
		// Throws IOException when no entry matches.
		while ((entry = zipInputStream.getNextEntry()) != null)
			if (entry.getName().equals(entryName)) return entry;
		throw new IOException();
	}

	/**
	 * Parse all entries of the zip file describing the font.
	 */
	private int parseEntries(ZipInputStream zip) throws IOException, ParserConfigurationException, SAXException {
		NamedNodeMap namedNodeMap;
		Node node;
		// Characters read from the image entries, by entry name
		HashMap<String, FontCharacter> table = new HashMap<String, FontCharacter>();
		NodeList characterPropertiesList = null;
		int numCharacters = 0;
		ZipEntry entry;
		Document document;
		NodeList nodeList;
		// Entries may come in any order: images are keyed by entry name and matched to the header
		// only after the loop. The text after 0x is a hex code, e.g. 0x41 gives 65. Without a
		// Header entry numCharacters stays 0 and an empty character array is stored.
		while ((entry = zip.getNextEntry()) != null) {
			String name = entry.getName();
			if (name.equals("Header")) {
				// Get the header data and parse them
				byte[] headerBuffer = readAll(zip);
				// Parsed from an in-memory copy so the parser never touches the zip stream that
				// later entries are read from. Baseline is stored one less than the attribute,
				// e.g. 10 becomes 9, which ZipFontWriter adds back. Space is read only when Width
				// is -1, and tab is four spaces, e.g. space 3 gives tab 12.
				document = newDocumentBuilderFactory().newDocumentBuilder().parse(new ByteArrayInputStream(headerBuffer));
				// FontProperties element
				nodeList = document.getElementsByTagName("FontProperties");
				// Retrieve general information of the font
				namedNodeMap = nodeList.item(0).getAttributes();
				// Name
				descriptor = namedNodeMap.getNamedItem("Name").getNodeValue();
				// Height
				height = Integer.valueOf(namedNodeMap.getNamedItem("Height").getNodeValue()).intValue();
				// Width
				width = Integer.valueOf(namedNodeMap.getNamedItem("Width").getNodeValue()).intValue();
				// Baseline
				baseline = Integer.valueOf(namedNodeMap.getNamedItem("Baseline").getNodeValue()).intValue() - 1;
				// Space (read only when the width is variable)
				space = (width == PROPORTIONAL)? Integer.valueOf(namedNodeMap.getNamedItem("Space").getNodeValue()).intValue() : width;
				// Tab
				tab = 4 * space;
				// Style
				styles = parseStyle(namedNodeMap.getNamedItem("Style").getNodeValue());
				// Filter
				filters = parseStyle(namedNodeMap.getNamedItem("Filter").getNodeValue());
				// Character set
				nodeList = nodeList.item(0).getChildNodes();
				int n = nodeList.getLength();
				// Each child must be an element with a decimal Value attribute; any other node
				// fails here and decodeZip returns 10. No children gives 12.
				if (n == 0) return 12;
				identifiers = new int[n];
				for (int j = -1; ++j < n;) {
					namedNodeMap = nodeList.item(j).getAttributes();
					identifiers[j] = Integer.parseInt(namedNodeMap.getNamedItem("Value").getNodeValue());
				}
				// FontCharacterProperties Element
				nodeList = document.getElementsByTagName("FontCharacterProperties");
				// Every child of the first FontCharacterProperties element is taken as a
				// Character; none gives status 11.
				characterPropertiesList = nodeList.item(0).getChildNodes();
				numCharacters = characterPropertiesList.getLength();
				if (numCharacters == 0) return 11;
			} else if (name.startsWith("0x")) {
				// Parse character image
				table.put(name, new FontCharacter(Integer.parseInt(name.substring(2), 16), new MemoryCacheImageInputStream(zip), bpp));
			}
		}
		// Enable the GC to recover the memory used in match image
		System.gc();
		System.runFinalization();
		FontCharacter[] characters = new FontCharacter[numCharacters];
		// Each Index must equal an image entry name, e.g. 0x041. A missing one returns 10 and
		// leaves the characters field unchanged.
		for (int i = -1; ++i < numCharacters;) {
			namedNodeMap = characterPropertiesList.item(i).getAttributes();
			node = namedNodeMap.getNamedItem("Index");
			characters[i] = table.get(node.getNodeValue());
			if (characters[i] == null) return 10;
		}
		// Sort the array
		Arrays.sort(characters);
		// Sorting relies on FontCharacter's natural order; the field is assigned only after every
		// lookup succeeded.
		this.characters = characters;
		return -1;
	}

	/**
	 * Maps letters to bits: b=1, i=2, u=4, p=8. Letters are found anywhere, so order and repeats
	 * don't matter, e.g. ib gives 3; an empty string gives 0.
	 */
	private static int parseStyle(String styleData) {
		int style = 0;
		// bold
		if (styleData.contains("b")) {
			style |= STYLE_BOLD;
		}
		// italic
		if (styleData.contains("i")) {
			style |= STYLE_ITALIC;
		}
		// underline
		if (styleData.contains("u")) {
			style |= STYLE_UNDERLINED;
		}
		// plain
		if (styleData.contains("p")) {
			style |= STYLE_PLAIN;
		}
		return style;
	}
}
