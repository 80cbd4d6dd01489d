package com.fenreren.product;

/**
 * Initializer that every product creates when it is constructed; nothing more is asked of it.
 */
public class ProductInitializer {

	/**
	 * @param level
	 *            the initialization level.
	 */
	public ProductInitializer(int level) {
		super();
	}

}
