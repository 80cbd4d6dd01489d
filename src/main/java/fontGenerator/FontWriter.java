/*
 * Exports a task in a subclass-defined format. The task is first decoded and cropped, then a fresh
 * font from createFont is filled by cloning the task's font. Finally, writeFont receives the
 * task's error as its error factory.
 */
package fontGenerator;

import com.fenreren.generator.NamedOutput;
import com.fenreren.generator.font.format.Font;

/**
 * Encapsulate the font writing.
 */
public abstract class FontWriter implements NamedOutput {

	private final String path;
	private final String name;

	protected FontWriter(String path, String name) {
		super();
		this.path = path;
		this.name = name;
	}

	protected abstract Font createFont();

	protected abstract boolean writeFont(Font font, ErrorHandler handler, ErrorFactory errorFactory);

	public final String getPath() {
		return path;
	}

	@Override
	public final String getName() {
		return name;
	}

	public final boolean export(FontTask task, ErrorHandler handler) {
		// Process font
		if (!task.process(handler))
			return false;
		// Create correct font
		Font font = createFont();
		// A clone status other than -1 ends the export with false, and nothing is reported to the
		// handler at this step.
		if (font.clone(task.font) != -1)
			return false;
		// Export the new font
		return writeFont(font, handler, task.error);
	}
}
