/*
 * Holds two final int values, each set once in the constructor.
 */
package com.xh.library.tx.record;

class IntPair {

	final int first;

	final int second;

	IntPair(int first, int second) {
		this.first = first;
		this.second = second;
	}

}
