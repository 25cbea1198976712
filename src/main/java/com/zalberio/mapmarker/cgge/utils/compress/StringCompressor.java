/*
 * Compresses a string into the concatenated Huffman codes of its characters and decodes such bits
 * back, using one tree built from a CompHeader's counts. A header read from another header's
 * written output rebuilds the same tree.
 */
package com.zalberio.mapmarker.cgge.utils.compress;

import com.zalberio.mapmarker.cgge.utils.BitArray;

public class StringCompressor 
{
	CompTree m_compTree;
	public StringCompressor(CompHeader compHeader)
	{
		m_compTree = compHeader.getCompressionTree();
	}
	
	public BitArray compress(String str)
	{
		int n = str.length();
		BitArray bits = new BitArray();
		for(int i=0; i<n; ++i) {
			char ch = str.charAt(i);
			// The char is boxed to Character; a character absent from the header's counts makes
			// encodeSymbol throw NotFoundException.
			CompTree.EncodedSymbol symbol = m_compTree.encodeSymbol(ch);
			bits.append(symbol.getEncodedBytes());
		}
		return bits;
	}
	
	public String decompress(BitArray bitArray)
	{
		StringBuilder sb = new StringBuilder(50); 
		BitArray.BitIterator bitIt=bitArray.getBitIterator();
		while( bitIt.hasNext()) {
			// Each call consumes one whole code from the iterator.
			CompTree.EncodedSymbol symbol = m_compTree.getNextSymbol(bitIt);
			sb.append(((Character)symbol.getSymbol()).charValue());
		}
		return sb.toString();
	}
}
