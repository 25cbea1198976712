/*
 * Holds a single coded word and its weight for an area term, with the offset and sacs set after
 * construction.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

public class InternalAreaTermItemSingle
implements IInternalAreaTermItem {
    private CodedWord m_codedWord;
    private byte m_weight;
    private FieldType m_type;
    private int[] m_sacs;
    private int m_offset;

    protected InternalAreaTermItemSingle(CodedWord codedWord, byte weight, FieldType type) {
        this.m_codedWord = codedWord;
        this.m_weight = weight;
        this.m_type = type;
    }

    /**
     * A new one-element array is built on every call, so a caller that changes it never alters
     * this item, and two calls never return the same array.
     */
    @Override
	public CodedWord[] getAreaWords() {
        return new CodedWord[]{this.m_codedWord};
    }

    @Override
	public byte[] getWeights() {
        // The single byte is wrapped the same way, so word and weight arrays always both have
        // length one.
        return new byte[]{this.m_weight};
    }

    @Override
	public FieldType getFieldType() {
        return this.m_type;
    }

    @Override
	public int getOffset() {
        return this.m_offset;
    }

    @Override
	public void setOffset(int offset) {
        this.m_offset = offset;
    }

    @Override
	public int[] getSacs() {
        return this.m_sacs;
    }

    @Override
	public void setSacs(int[] sacs) {
        this.m_sacs = sacs;
    }
}
