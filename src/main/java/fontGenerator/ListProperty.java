package fontGenerator;

import com.fenreren.generator.NamedOutput;

/**
 * A property listing outputs: their formatted names, joined by a separator.
 */
public class ListProperty {

	private final String name;
	private final char separator;
	private final PathFormatter formatter;
	private final StringBuilder value = new StringBuilder();

	public ListProperty(String name, char separator, PathFormatter formatter) {
		this.name = name;
		this.separator = separator;
		this.formatter = formatter;
	}

	public void add(NamedOutput output) {
		if (value.length() > 0) {
			value.append(separator);
		}
		value.append(formatter.format(output));
	}

	/**
	 * Returns the property as a <code>key=value</code> line.
	 */
	@Override
	public String toString() {
		return name + "=" + value;
	}
}
