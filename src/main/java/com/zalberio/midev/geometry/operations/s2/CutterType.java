/*
 * Role of a geometry in an erase; toBoolean is false only for NONE.
 */
package com.zalberio.midev.geometry.operations.s2;

public enum CutterType {
	NONE, INTERIOR, EXTERIOR;

	boolean toBoolean() {
		return ordinal() != 0;
	}
}
