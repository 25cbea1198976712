package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StringScorer;

/**
 * IScoringHelper - make a string scorer, a ScoringAddress,
 * and a copy of a parsed address.
 */
public interface IScoringHelper {

    /**
     * Create a string object used for fuzzy matching.
     * @return the StringScorer
     */
    public StringScorer makeStringScorer();

    /**
     * Create a ScoringAddress from an input Address and some handler options.
     * @param inAddr the input address
     * @param con the constraints
     * @param handler the address validation handler
     * @return a ScoringAddress object
     */
    public ScoringAddress makeScoringAddress(Address inAddr, IConstraints con, IHandler handler);

    /**
     * Make a copy of an Address object (keeping all the fields the same).
     * @param inAddr the input Address
     * @return the new Address
     */
    public Address makeParsedAddressCopy(Address inAddr);

}
