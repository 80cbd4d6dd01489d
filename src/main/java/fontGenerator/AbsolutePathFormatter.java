/*
 * Makes the base formatter's path start with '/', adding one only when it is missing; both format
 * overloads cast their argument to FontWriter and share this step.
 */
package fontGenerator;

import com.fenreren.generator.NamedOutput;

/**
 * Path formatter ensuring the path starts with a slash.
 */
public final class AbsolutePathFormatter extends PathFormatter {

	private String addLeadingSlash(FontWriter font) {
		String path = super.format(font);
		// For example "fonts/a.font" becomes "/fonts/a.font", while "/fonts/a.font" is returned
		// unchanged.
		if (path.charAt(0) != '/')
			return "/" + path;
		return path;
	}

	@Override
	public final String format(NamedOutput font) {
		return addLeadingSlash((FontWriter) font);
	}

	@Override
	public final String format(Object font) {
		return addLeadingSlash((FontWriter) font);
	}
}
