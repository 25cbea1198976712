/*
 * Receives the tables a properties loader parses for a soundex; the loader shown passes every
 * collection wrapped as unmodifiable.
 */
package com.zalberio.mapmarker.cgge.soundex;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public interface ISettableCGGESoundex
{
	/**
	 * Called only when both the chars and values properties exist, pairing tokens in order.
	 */
	void setSoundexMap(Map<Character, Byte> soundexMap);

	void setSoundexFilterPattern(Pattern soundexFilterPattern);

	void setUniqueSounds(Set<Byte> uniqueSounds);

	void setMaxSoundexLen(int maxSoundexLen);

	void setCharReplacements(List<KeyedPattern> purge);

	void setSoundexReplacements(List<KeyedPattern> sounds);

	void setNumeralSoundexLen(short numeralSoundexLen);
}
