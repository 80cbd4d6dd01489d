package com.fenreren.generator.font;

import com.fenreren.generator.ResourcesGeneratorTask;
import com.fenreren.product.Product;

import fontGenerator.FontGeneratorOptions;

/**
 * <code> Task </code> for the font generator. Define options and use them to execute the generation process.
 */
public class FontGeneratorTask extends ResourcesGeneratorTask {

	@Override
	protected Product newProduct() {
		return new FontGenerator();
	}

	@Override
	public FontGeneratorOptions getOptions() {
		// The cast holds because newProduct always builds a FontGenerator, whose createOptions
		// returns a FontGeneratorOptions.
		return (FontGeneratorOptions)super.getOptions();
	}
	
	/**
	 * Sets the output format option.
	 */
	public void setFormat(String format) {
		// Kept as given; it is parsed and checked only when generate runs.
		getOptions().format = format;
	}
	
	/**
	 * Sets the endianness options. It can be set to big or little endian.
	 */
	public void setEndianness(String endianness) {
		getOptions().endianness = endianness;
	}
	
}
