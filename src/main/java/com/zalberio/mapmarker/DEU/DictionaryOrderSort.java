package com.zalberio.mapmarker.DEU;

import java.util.Comparator;

/**
 * Purpose: Sorts candidates so that user dictionary matches come first.
 *
 */
final class DictionaryOrderSort implements Comparator<DEU_InternalCandidateAddress>{

	/**
	 * Overridden compare method, for comparing the DEU
	 * InternalCandidateAddresses
	 * 
	 * @param address1
	 *            First of the candidate address to be compared
	 * @param address2
	 *            Second of the candidate address to be compared
	 * 
	 * @return -1 if both have the same house number score and dictionary bonus,
	 *         and address1 comes from the user dictionary while address2 does
	 *         not. 1 in the reverse case. 0 otherwise. */
	@Override
	public int compare(DEU_InternalCandidateAddress address1, DEU_InternalCandidateAddress address2)
	{
		// Zero is the default, so candidates that differ in house number score or dictionary bonus
		// stay unordered by this comparator.
		int retVal=0;
		
		// 1st sort criteria, do they both have same address housenumber format?
		if (address1.getAddressNumberScore() == address2.getAddressNumberScore() )
		{
			// if they are the same then match on this next
			if (address1.hasDictionaryBonus() == address2.hasDictionaryBonus() )
				{
				// if the addresses have same score then do these cases
				if (address1.fromUserDictionary())
				{
					// if address1 is from User Dictionary and address2 is not 
					if (address2.fromUserDictionary() == false)
					{
						retVal = -1;
					}
				}
				else if (address2.fromUserDictionary())
				{
					// if address2 is from User Dictionary and address1 is not
					address2.setCloseMatchFlag(true);

					address1.setCloseMatchFlag(false);

					
					retVal = 1;
				}
			}
		}

		return retVal;
	}
}
