/*
 * Starts the FontGenerator main class in a separate JVM, with a fresh temporary folder as its
 * working directory, and checks its exit code, its printed text and the files it writes. Before
 * each test's options, generate puts the example fonts and the temporary folder on the classpath
 * and names a list. The out helper resolves names under the out folder that -outputDir out creates
 * relative to that working directory.
 */
package com.fenreren.generator.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line program, started as its jar starts it, on the example's fonts.
 */
public class FontGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String output;

	/**
	 * Runs the program in the temporary folder and returns its exit code; what it prints goes to output.
	 */
	private int run(String... args) throws Exception {
		// Uses the JVM that runs the tests, with only the compiled main classes on its classpath.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				new File("target/classes").getAbsolutePath(), FontGenerator.class.getName()));
		command.addAll(Arrays.asList(args));
		// With stderr merged into stdout, one read drains all output, so the child cannot stall on
		// an unread error pipe before waitFor.
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
		output = new String(process.getInputStream().readAllBytes());
		return process.waitFor();
	}

	/**
	 * Runs the program on the example's fonts, or on the given list.
	 */
	private int generate(String list, String... options) throws Exception {
		// The temporary folder is on the classpath too, which is why bad.list, created there, is
		// found as a resource later.
		List<String> args = new ArrayList<String>(Arrays.asList("-classpath", new File("example/fonts").getAbsolutePath() + File.pathSeparator
				+ folder.getRoot(), "-list", list == null ? new File("example/fonts.list").getAbsolutePath() : list));
		args.addAll(Arrays.asList(options));
		return run(args.toArray(new String[0]));
	}

	private File out(String name) {
		return new File(folder.getRoot(), "out/" + name);
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		try (FileReader reader = new FileReader(file)) {
			properties.load(reader);
		}
		return properties;
	}

	@Test
	public void noArgumentsPrintsTheBannerAndTheOptions() throws Exception {
		// With no arguments the exit code is 1 and the usage lines follow printUsage's format: a
		// tab, the dash, the name and its kind.
		assertEquals(1, run());
		assertTrue(output, output.startsWith("Font Generator - 1.0.0 - "));
		assertTrue(output, output.contains("\n\t-endianness <text>\n") && output.contains("\n\t-featureMode (flag)\n"));
	}

	@Test
	public void aWrongOptionIsNamedBeforeTheUsage() throws Exception {
		// -endianness has no value after it, and -bogus matches no public options field, so the
		// option is named in each message.
		for (String[] args : new String[][] { { "-endianness" }, { "-bogus", "1" } }) {
			assertEquals(1, run(args));
			assertTrue(output, output.startsWith("ERROR: ") && output.contains(args[0]) && output.contains("\n\t-list <text>\n"));
		}
	}

	@Test
	public void aBadEndiannessOrFormatStopsTheRun() throws Exception {
		assertEquals(1, generate(null, "-outputDir", "out", "-endianness", "middle"));
		assertEquals("ERROR 9: Invalid endianness middle (big or little expected).\n", output);
		assertEquals(1, generate(null, "-outputDir", "out", "-endianness", "big", "-format", "x"));
		assertTrue(output, output.startsWith("ERROR 8: Invalid output format x "));
		assertFalse(out("").exists());
	}

	@Test
	public void generatesRawFontsAndTheirProperties() throws Exception {
		assertEquals(0, generate(null, "-outputDir", "out", "-endianness", "big", "-verboseLevel", "1"));
		assertFalse(output, output.contains("ERROR"));
		// -verboseLevel 1 is enough to print the INFO line that gives a font's bpp and range.
		assertTrue(output, output.contains("INFO: Try to encode a/Sans.ejf with bpp = 4 (selected characters range: [0x41 to 0x43])\n"));
		assertTrue(output, output.contains(out("a/Sans.ejf_raw") + " done.\n") && output.contains(out("b/Mono.ejf_raw") + " done.\n"));
		Properties properties = load(out("feature.properties"));
		// The two properties differ: the first joins names with ':' and no slash, the second uses
		// the default ',' and a leading slash.
		assertEquals("a/Sans.ejf_raw:b/Mono.ejf_raw", properties.get("ej.microui.user.fonts"));
		assertEquals("/a/Sans.ejf_raw,/b/Mono.ejf_raw", properties.get("fonts.resources"));
	}

	@Test
	public void formatZeroGeneratesZipFonts() throws Exception {
		// Format 0 selects zip fonts, so the file names keep .ejf without the _raw suffix.
		assertEquals(0, generate(null, "-outputDir", "out", "-endianness", "big", "-format", "0"));
		assertTrue(out("a/Sans.ejf").isFile() && out("b/Mono.ejf").isFile());
		assertEquals("a/Sans.ejf:b/Mono.ejf", load(out("feature.properties")).get("ej.microui.user.fonts"));
	}

	@Test
	public void featureModeWritesTheDictionaryAndTheFontTable() throws Exception {
		// -featureMode is a flag and takes no value; -separator takes the first character of ";",
		// which only generated_fonts uses.
		assertEquals(0, generate(null, "-outputDir", "out", "-endianness", "little", "-featureMode", "-separator", ";"));
		assertEquals("a/Sans.ejf_raw:b/Mono.ejf_raw", load(out("dictionary.properties")).get("ej.microui.features.fonts"));
		assertEquals("a/Sans.ejf_raw;b/Mono.ejf_raw", load(out("feature.properties")).get("generated_fonts"));
		assertEquals(Arrays.asList("a/Sans.ejf_raw", "b/Mono.ejf_raw"), Files.readAllLines(out("fonts.table").toPath()));
	}

	@Test
	public void withoutOutputDirTheFontsGoUnderTheCurrentFolder() throws Exception {
		// -istSpecialMode is taken as -sanityCheck is, not as an unknown option
		assertEquals(0, generate(null, "-endianness", "big", "-istSpecialMode"));
		assertTrue(new File(folder.getRoot(), "a/Sans.ejf_raw").isFile() && new File(folder.getRoot(), "feature.properties").isFile());
	}

	@Test
	public void badListLinesAreNamedAndNothingIsWritten() throws Exception {
		File list = folder.newFile("bad.list");
		Files.write(list.toPath(), Arrays.asList("# comment", "c/None.ejf", "bad.list", "", "a/Sans.ejf:0xZZ", "/b/Mono.ejf"));
		assertEquals(1, generate(list.getPath(), "-outputDir", "out", "-endianness", "big"));
		assertTrue(output, output.contains("ERROR 2: " + list + ":2: resource c/None.ejf not found in the classpath.\n"));
		assertTrue(output, output.contains("ERROR 6: bad.list is not a font.\n"));
		assertTrue(output, output.contains("ERROR 3: " + list + ":5: invalid font options 0xZZ "));
		// A list that cannot be read stops the run at error 1, and nothing else is reported.
		assertEquals(1, generate("none.list", "-outputDir", "out", "-endianness", "big"));
		assertEquals("ERROR 1: Cannot read the resource list none.list.\n", output);
		assertFalse(out("").exists());
	}

	@Test
	public void aBppThatRawFontsCannotHoldIsAnError() throws Exception {
		File list = folder.newFile("bpp.list");
		// The empty range before :: keeps all characters; raw fonts cannot pack bpp 3 but can pack
		// bpp 2.
		Files.write(list.toPath(), Arrays.asList("a/Sans.ejf::3", "b/Mono.ejf::2"));
		assertEquals(1, generate(list.getPath(), "-outputDir", "out", "-endianness", "big"));
		assertEquals("ERROR 5: Font Sans: 3 bits per pixel cannot be written in the raw format (1, 2, 4 or 8).\n", output);
		// Only the failing font is skipped: Mono is still written although the exit code is 1.
		assertFalse(out("a/Sans.ejf_raw").exists());
		assertTrue(out("b/Mono.ejf_raw").exists());
	}
}
