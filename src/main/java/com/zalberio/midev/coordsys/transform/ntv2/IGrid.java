/*
 * Grid-based position shift: contains tests coverage, and convert writes the shifted position into
 * dest.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

interface IGrid
{
	boolean contains(DirectPosition dp);

	DirectPosition convert(DirectPosition src, DirectPosition dest) throws IOException;
}
