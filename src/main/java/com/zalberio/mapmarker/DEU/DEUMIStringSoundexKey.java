package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.MiSoundexKey;

/**
 * Key returned by DEUGermanSoundex.getStringKeyForDataChecck(String inputName);
 * only equal to keys of the same class.
 * 
 * @see DEUGermanSoundex#getStringKeyForDataChecck(String)
 * 
 */
final class DEUMIStringSoundexKey extends MiSoundexKey {

	@Override
	public boolean equals(Object that){
		// A key of this class can equal only another key of this class.
		if (that == null || !(that instanceof DEUMIStringSoundexKey)){
			return false;
		}
		return super.equals(that);
	}

}
