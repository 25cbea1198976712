/*
 * Scores a Finnish street candidate against the input by asking the ScoringAddress to score this
 * candidate's country, generic, pre, main and post street fields. Each result is stored back on
 * the candidate.
 */
package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

public class FIN_StreetCandidateAddress extends StreetCandidateAddress {
    
    public FIN_StreetCandidateAddress () {
        super();
    }
    
    public FIN_StreetCandidateAddress (Address address) {
        super(address); 
    }
    
    // Score the Street Candidate.
    public void score(ScoringAddress input) {
        // Postal codes and area names are not scored by this method.
        this.setCountryScore(input.scoreCountry(this.getCountry()));
        this.setGenericField1Score(input.scoreGenericField1(this.getGenericField1()));
        this.setGenericField2Score(input.scoreGenericField2(this.getGenericField2()));
        this.setGenericField3Score(input.scoreGenericField3(this.getGenericField3()));
        this.setGenericField4Score(input.scoreGenericField4(this.getGenericField4()));

	// Score Pre Address
	this.setPreAddressScore(input.scorePreAddress(this.getPreAddress()));
	// Score Pre Directional
	this.setPreDirectionalScore(input.scorePreDirectional(this.getPreDirectional()));
	// Score Pre Thoroughfare Type
	this.setPreThoroughfareTypeScore(input.scorePreThoroughfareType(this.getPreThoroughfareType()));
	
	// Score Main Address
	this.setMainAddressScore(input.scoreMainAddress(this.getMainAddress()));
	
	// Score Post Thoroughfare Type
	this.setPostThoroughfareTypeScore(input.scorePostThoroughfareType(this.getPostThoroughfareType()));
	// Score Post Directional
	this.setPostDirectionalScore(input.scorePostDirectional(this.getPostDirectional()));
	// Score Post Address
	this.setPostAddressScore(input.scorePostAddress(this.getPostAddress()));

        // Set only after every field score is stored, so if a scorer throws, this call does not
        // mark the candidate.
        this.setIsScored(true);    
    }
}
