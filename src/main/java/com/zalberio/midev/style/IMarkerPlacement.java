/*
 * Marker placement exposes only getCopy. Its NONE constant returns itself from both getCopy and
 * readResolve, so it stays one instance after copying or deserialization.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Defines how markers are placed along a line.
 */
@PublicAPI
public interface IMarkerPlacement extends Serializable {

	public IMarkerPlacement getCopy();

	public static final IMarkerPlacement NONE =
		new IMarkerPlacement() {
			public IMarkerPlacement getCopy() {
				return NONE;
			}

			protected Object readResolve() {
				return NONE;
			}
	};
}
