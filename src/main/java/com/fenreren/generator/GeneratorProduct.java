package com.fenreren.generator;

import com.fenreren.product.Product;

import fontGenerator.ListProperty;
import fontGenerator.Message;
import fontGenerator.PathFormatter;
import fontGenerator.ResourceEntry;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A product which generates resources listed in a resource list, looked up in a classpath, and writes the properties
 * that list its outputs.
 */
public abstract class GeneratorProduct extends Product {

	/**
	 * Where the resources are looked up (set by <code>parseClasspath</code>).
	 */
	private ClassLoader classpath;

	/**
	 * Returns the message used to report this product's own errors.
	 */
	public abstract Message createLogger(boolean isThrowingException);

	public GeneratorOptions getGeneratorOptions() {
		return (GeneratorOptions) options;
	}

	/**
	 * Opens the folders and jars of the classpath option, where the resources are looked up.
	 */
	protected void parseClasspath() {
		String classpath = getGeneratorOptions().classpath;
		String[] entries = classpath == null ? new String[0] : classpath.split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		try {
			for (int i = entries.length; --i >= 0;) {
				urls[i] = new File(entries[i]).toURI().toURL();
			}
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		this.classpath = new URLClassLoader(urls, null);
	}

	/**
	 * Reads the resource list: each line that is not blank and not a <code>#</code> comment is
	 * <code>&lt;resource path&gt;[:&lt;options&gt;]</code>.
	 *
	 * @return the resources found in the classpath, or <code>null</code> when the list cannot be read.
	 */
	protected ResourceEntry[] loadResourceList() {
		String list = getGeneratorOptions().list;
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(list));
		} catch (IOException | RuntimeException e) { // no list, or one that cannot be read
			report(1, list);
			return null;
		}
		List<ResourceEntry> entries = new ArrayList<ResourceEntry>();
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int colon = line.indexOf(':');
			String path = colon < 0 ? line : line.substring(0, colon);
			String name = path.startsWith("/") ? path.substring(1) : path;
			URL resource = classpath.getResource(name);
			if (resource == null) {
				report(2, list, i + 1, path);
			} else {
				entries.add(new ResourceEntry(resource, name, colon < 0 ? null : line.substring(colon + 1), list, i + 1));
			}
		}
		return entries.toArray(new ResourceEntry[entries.size()]);
	}

	/**
	 * Fills each list from the outputs and writes them into <code>feature.properties</code>.
	 */
	protected void addPropertyUsingFeatureProperty(NamedOutput[] outputs, ListProperty... properties) {
		writeProperties("feature.properties", outputs, properties);
	}

	/**
	 * Fills each list from the outputs and writes them into <code>dictionary.properties</code>.
	 */
	protected void addPropertyUsingDictionaryProperty(NamedOutput[] outputs, ListProperty... properties) {
		writeProperties("dictionary.properties", outputs, properties);
	}

	/**
	 * Writes into <code>feature.properties</code> the property <code>key</code> listing the outputs' names.
	 */
	protected void addPropertyToFeaturePropertiesUsingDictionaryProperty(NamedOutput[] outputs, String key) {
		writeProperties("feature.properties", outputs, new ListProperty(key, getGeneratorOptions().separator, new PathFormatter()));
	}

	/**
	 * Returns the file of the given name in the output directory (the current directory when there is none).
	 */
	public static File getOutputFile(String outputDir, String name) {
		return outputDir == null || outputDir.isEmpty() ? new File(name) : new File(outputDir, name);
	}

	private void writeProperties(String fileName, NamedOutput[] outputs, ListProperty... properties) {
		List<String> lines = new ArrayList<String>();
		for (ListProperty property : properties) {
			for (NamedOutput output : outputs) {
				if (output != null) {
					property.add(output);
				}
			}
			lines.add(property.toString());
		}
		File file = getOutputFile(getGeneratorOptions().outputDir, fileName);
		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			report(4, file.getPath());
		}
	}

	private void report(int code, Object... arguments) {
		Message message = createLogger(false);
		message.code = code;
		message.arguments = arguments;
		errors.add(message);
	}
}
