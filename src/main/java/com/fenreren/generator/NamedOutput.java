package com.fenreren.generator;

/**
 * An output of a generator, listed by its name in the generated properties.
 */
public interface NamedOutput {

	String getName();
}
