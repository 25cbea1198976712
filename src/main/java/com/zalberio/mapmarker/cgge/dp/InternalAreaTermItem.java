/*
 * Holds one area term: an array of coded words, a byte array of weights and a field type, with an
 * offset and a sacs array filled in later through setters.
 */
package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

public class InternalAreaTermItem
implements IInternalAreaTermItem {
    private CodedWord[] m_areaWords;
    private byte[] m_weights;
    private FieldType m_type;
    private int[] m_sacs;
    private int m_offset;

    /**
     * Both arrays are stored and later returned as the same references, not copies. Sacs stay null
     * and offset stays zero until their setters run.
     */
    protected InternalAreaTermItem(CodedWord[] areaWords, byte[] weights, FieldType type) {
        this.m_areaWords = areaWords;
        this.m_weights = weights;
        this.m_type = type;
    }

    @Override
	public CodedWord[] getAreaWords() {
        return this.m_areaWords;
    }

    @Override
	public byte[] getWeights() {
        return this.m_weights;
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
