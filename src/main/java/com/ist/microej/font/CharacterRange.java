package com.ist.microej.font;

/**
 * A range of character codes, both ends included; a single code has <code>to == from</code>.
 */
public class CharacterRange {

	public final int from;
	public final int to;

	public CharacterRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public boolean contains(int code) {
		return code >= from && code <= to;
	}
}
