package com.zalberio.mapmarker.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-argument constructor leaves candidates null, whereas the list constructor always yields a
 * non-null list.
 */
public class CoreRetrievedCandidates implements IRetrievedCandidates
{
	List candidates;
	//This is used to tell accross the pipeline if the data returned has a data licesnse or not
	// set to true, and the data procider can change it if it wants.
	boolean bDataLicensed=true;

	public CoreRetrievedCandidates()
	{
		
	}
	
	public CoreRetrievedCandidates(List cands)
	{
		if (cands == null )
		{
			this.candidates = new ArrayList();
		}
		else
		{
			this.candidates = cands;
		}
	}
	/**
	 * @return The list of candidates of A List containing
	 * Address results
	 */
	@Override
	public List getCandidates()
	{
		return this.candidates;
	}

	/**
	 * @param cands the candidates as a list
	 */
	@Override
	public void setCandidates(List cands)
	{
		// No null check here, so this can undo the non-null guarantee of the list constructor.
		this.candidates = cands;
	}
	/**
	 * Sets flag indicating whether returned data is licensed or not
	 * @param dataLicensed the data licensed flag
	 */
	@Override
	public void setDataLicensed (boolean dataLicensed)
	{
		bDataLicensed= dataLicensed;	
	}
	/**
	 * @return The data licensed  flag
	 */
	@Override
	public boolean getDataLicensed()
	{
		return bDataLicensed;	
	}

}
