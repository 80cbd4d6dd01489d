package com.fenreren.generator.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Ant task, run by a real Ant project on a build file.
 */
public class FontGeneratorTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final PrintStream systemOut = System.out;

	@After
	public void restoreSystemOut() {
		System.setOut(systemOut);
	}

	/**
	 * Runs a target of a build file; the build's log and what the task prints go to log.
	 */
	private void execute(String buildFile, String target) {
		PrintStream out = new PrintStream(log, true);
		System.setOut(out);
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(out);
		logger.setErrorPrintStream(out);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		project.setUserProperty("out", folder.getRoot().getPath());
		project.init();
		// as Ant's launcher does, and not the basedir that the test runner sets among the system properties
		project.setBasedir(new File(buildFile).getAbsoluteFile().getParent());
		ProjectHelper.configureProject(project, new File(buildFile));
		project.executeTarget(target);
	}

	@Test
	public void theExampleBuildGeneratesItsFonts() {
		execute("example/build.xml", "fonts");
		assertTrue(new File(folder.getRoot(), "a/Sans.ejf_raw").isFile() && new File(folder.getRoot(), "b/Mono.ejf_raw").isFile());
		assertTrue(new File(folder.getRoot(), "feature.properties").isFile());
	}

	@Test
	public void errorsFailTheBuild() {
		try {
			execute("src/test/resources/errors.xml", "fails");
			fail();
		} catch (BuildException e) {
			assertEquals("Terminated with errors", e.getMessage());
		}
		assertTrue(log.toString(), log.toString().contains("ERROR 9: Invalid endianness middle"));
	}

	@Test
	public void theErrorTaskContainerRunsItsTasksInstead() {
		execute("src/test/resources/errors.xml", "contained");
		String log = this.log.toString();
		assertTrue(log, log.contains("ERROR 9: Invalid endianness middle") && log.contains("[echo] fonts failed"));
	}
}
