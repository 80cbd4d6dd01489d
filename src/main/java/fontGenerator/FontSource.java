package fontGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The source of a font: a resource that can be read several times.
 */
public class FontSource {

	private final URL resource;

	public FontSource(URL resource) {
		this.resource = resource;
	}

	/**
	 * Opens a new stream on the resource.
	 *
	 * @return the stream, or <code>null</code> when the resource cannot be opened.
	 */
	public InputStream getInputStream() {
		try {
			return resource.openStream();
		} catch (IOException e) {
			return null;
		}
	}
}
