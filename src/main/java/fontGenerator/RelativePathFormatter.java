/*
 * Removes one leading '/' from the base formatter's path; both format overloads cast their
 * argument to FontWriter and share this step.
 */
package fontGenerator;

import com.fenreren.generator.NamedOutput;

/**
 * Path formatter removing the leading slash of the path.
 */
public final class RelativePathFormatter extends PathFormatter {

	private String stripLeadingSlash(FontWriter font) {
		String path = super.format(font);
		// For example "/fonts/a.font" becomes "fonts/a.font"; only the first slash is removed, so
		// "//x" yields "/x".
		if (path.charAt(0) == '/')
			return path.substring(1);
		return path;
	}

	@Override
	public final String format(NamedOutput font) {
		return stripLeadingSlash((FontWriter)font);
	}

	@Override
	public final String format(Object font) {
		return stripLeadingSlash((FontWriter)font);
	}
}
