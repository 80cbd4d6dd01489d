package fontGenerator;

import com.fenreren.generator.GeneratorProduct;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the font table, <code>fonts.table</code>: the name of each encoded font, one per line, in list order.
 */
public class FontTableGenerator {

	private final String outputDir;

	public FontTableGenerator(String outputDir) {
		this.outputDir = outputDir;
	}

	public void generate(FontWriter[] fonts) throws IOException {
		List<String> names = new ArrayList<String>();
		for (FontWriter font : fonts) {
			if (font != null) {
				names.add(font.getName());
			}
		}
		Files.write(GeneratorProduct.getOutputFile(outputDir, "fonts.table").toPath(), names);
	}
}
