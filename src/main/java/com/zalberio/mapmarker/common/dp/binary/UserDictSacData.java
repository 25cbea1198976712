package com.zalberio.mapmarker.common.dp.binary;

/**
 * this class holds styles that are associated with user supplied strings.
 */
public class UserDictSacData extends SacData
{
    /**
	 * standard constructor.
	 * @param data the sac data object that represents the sac
	 * 					data for user dictionary entry
	 */
	public UserDictSacData(Object data)
	{
		// The argument must be a SacData, or the cast throws; each of its sacs is copied in
		// through addSac.
		SacData sacData = (SacData)data;
		int[] sacs = sacData.getSacs();
		for (int i=0; i<sacs.length; i++)
		{
			addSac(sacs[i]);
		}
	}
	
	public int[] getSacs()
	{
		return super.getSacs();
	}
}
