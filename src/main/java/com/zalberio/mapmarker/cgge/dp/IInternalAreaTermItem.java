/*
 * Describes an area term as coded words with byte weights and a field type; its offset and SAC
 * array can be reassigned through setters.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

public interface IInternalAreaTermItem {

	public abstract CodedWord[] getAreaWords();

	public abstract byte[] getWeights();

	public abstract FieldType getFieldType();

	public abstract int getOffset();

	public abstract void setOffset(int offset);

	public abstract int[] getSacs();

	public abstract void setSacs(int[] sacs);

}
