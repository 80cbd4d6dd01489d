package fontGenerator;

import java.net.URL;

/**
 * A line of the resource list: the resource found in the classpath, its name (the resource path without its
 * leading <code>/</code>), its options, and where the line stands.
 */
public class ResourceEntry {

	public final URL resource;
	public final String name;
	public final String options;
	public final String list;
	public final int line;

	public ResourceEntry(URL resource, String name, String options, String list, int line) {
		this.resource = resource;
		this.name = name;
		this.options = options;
		this.list = list;
		this.line = line;
	}
}
