package com.zalberio.midev.geometry.operations.s2;

/**
 * The input type of a geometry.
 */
enum InputType {

	/**
	 * Ring combination uses XOR
	 */
	RingXOR,

	/**
	 * Orientable input
	 */
	Orientable,

	/**
	 * Clockwise oriented input
	 */
	CW,

	/**
	 * Counter-clockwise oriented input
	 */
	CCW

}
