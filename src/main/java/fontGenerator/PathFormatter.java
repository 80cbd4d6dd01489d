package fontGenerator;

import com.fenreren.generator.NamedOutput;

/**
 * Formats an output as its name.
 */
public class PathFormatter {

	public String format(NamedOutput output) {
		return output.getName();
	}

	public String format(Object output) {
		return format((NamedOutput) output);
	}
}
