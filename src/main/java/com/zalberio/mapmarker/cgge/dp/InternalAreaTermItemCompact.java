package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;

/**
 * Stores up to four weights packed in one int, so an item with few words needs no separate weights
 * array.
 */
public class InternalAreaTermItemCompact
implements IInternalAreaTermItem {
    private CodedWord[] m_codedWords;
    private int m_weights;
    private FieldType m_fieldType;
    private int[] m_sacs;
    private int m_offset;

    /**
     * Throws when given more than four words; weights must have at least as many entries as
     * codedWords, or indexing fails.
     */
    protected InternalAreaTermItemCompact(CodedWord[] codedWords, byte[] weights, FieldType type) {
        this.m_codedWords = codedWords;
        this.m_fieldType = type;
        int c = this.m_codedWords == null ? 0 : this.m_codedWords.length;
        if (c > 4) {
            throw new IllegalArgumentException("Object can store only upto 4 words");
        }
        // Pack up to four weights into one int, one byte each
        if (c > 0) {
            // A negative byte sign-extends when widened, so each weight is masked to its low eight
            // bits before it is packed.
            this.m_weights |= weights[0] & 0xFF;
        }
        if (c > 1) {
            // Shifted slots are masked the same way, so a negative weights[1] stays in bits 8 to
            // 15.
            this.m_weights |= (weights[1] & 0xFF) << 8;
        }
        if (c > 2) {
            this.m_weights |= (weights[2] & 0xFF) << 16;
        }
        if (c > 3) {
            this.m_weights |= weights[3] << 24;
        }
    }

    @Override
	public CodedWord[] getAreaWords() {
        return this.m_codedWords;
    }

    @Override
	public byte[] getWeights() {
        // The count comes from the word array, so words and weights must stay the same length; a
        // null word array yields an empty array.
        int c = this.m_codedWords == null ? 0 : this.m_codedWords.length;
        byte[] w = new byte[c];
        if (c > 0) {
            w[0] = (byte)(this.m_weights & 255);
        }
        if (c > 1) {
            w[1] = (byte)((this.m_weights & 65280) >> 8);
        }
        if (c > 2) {
            w[2] = (byte)((this.m_weights & 16711680) >> 16);
        }
        if (c > 3) {
            // The cast to byte keeps only the low eight bits, so the arithmetic shift's sign bits
            // do no harm.
            w[3] = (byte)((this.m_weights & 0xFF000000) >> 24);
        }
        return w;
    }

    @Override
	public FieldType getFieldType() {
        return this.m_fieldType;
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
