/*
 * Maps Ant attributes onto the fields of GeneratorOptions: Ant calls one setter per attribute
 * given in the build file, and each setter writes its value straight into the options object
 * returned by getOptions().
 */
package com.fenreren.generator;

import com.fenreren.product.ProductTask;

/**
 * Ant task of a generator of resources: the attributes of its <code>GeneratorOptions</code>.
 */
public abstract class ResourcesGeneratorTask extends ProductTask {

	/**
	 * Throws ClassCastException unless getOptions() returns a GeneratorOptions.
	 */
	private GeneratorOptions getGeneratorOptions() {
		return (GeneratorOptions) getOptions();
	}

	public void setClasspath(String classpath) {
		getGeneratorOptions().classpath = classpath;
	}

	public void setList(String list) {
		getGeneratorOptions().list = list;
	}

	public void setOutputDir(String outputDir) {
		getGeneratorOptions().outputDir = outputDir;
	}

	public void setSeparator(char separator) {
		getGeneratorOptions().separator = separator;
	}

	public void setFeatureMode(boolean featureMode) {
		getGeneratorOptions().featureMode = featureMode;
	}
}
