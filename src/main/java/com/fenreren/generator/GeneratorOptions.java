package com.fenreren.generator;

import com.fenreren.product.ProductOptions;

/**
 * Options of a generator of resources.
 */
public class GeneratorOptions extends ProductOptions {

	/**
	 * Folders and jars where the resources are looked up, separated by the platform's path separator.
	 */
	public String classpath;

	/**
	 * The resource list file.
	 */
	public String list;

	/**
	 * The folder where the outputs and their properties are written.
	 */
	public String outputDir;

	/**
	 * Separator of the lists written in the properties.
	 */
	public char separator = ',';

	/**
	 * Whether the feature properties are generated.
	 */
	public boolean featureMode;
}
