/*
 * Turns an address string into an AddressMatrix of classified AddressTokens. buildAddressMatrix
 * either keeps the whole string as one token or splits it on commas, and each piece then goes
 * through addAddressToken. That method calls parseToken, sets the token's position and adds it to
 * the matrix. parseToken asks the shared classifier engine for classifiers: the first becomes the
 * primary one and splits the token into parts, and the rest are kept as additional classifiers.
 */
package com.zalberio.mapmarker.addressparser.tokenparser;

import com.zalberio.mapmarker.APAC.utils.APAC_StringUtilities;
import com.zalberio.mapmarker.addressparser.AddressMatrix;
import com.zalberio.mapmarker.addressparser.classifier.TokenClassifier;
import com.zalberio.mapmarker.addressparser.classifier.TokenClassifierEngine;
import com.zalberio.mapmarker.common.Address;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits an address string into classified address tokens.
 */

public class AddressTokenParser {
    
    TokenClassifierEngine _classifierEngine;
    
    public AddressTokenParser(TokenClassifierEngine engine)
    {
        _classifierEngine = engine;
    }
    
    public AddressMatrix buildAddressMatrix(Address address, 
            		String addressString, boolean tokeniseString)
    {
        AddressMatrix addressMatrix = new AddressMatrix(address);
        
        // A null, empty or whitespace-only string gives a matrix with no tokens.
        if (StringUtils.isBlank(addressString))
        {
            return addressMatrix;
        }
               
        if (!tokeniseString)
        {        
            // Unsplit input is stored as a single token at position 1, while split pieces are
            // numbered from 0.
            addAddressToken(addressMatrix, 1, addressString);            
        }
        else
        {
            String splitString[] = APAC_StringUtilities.split(addressString, ", ", ",");
            
            for (int tokenPosition=0; tokenPosition < splitString.length; tokenPosition++)
            {
            	// Each piece's index in the split result becomes its position, and the piece is
            	// trimmed before it is classified.
            	addAddressToken(addressMatrix, tokenPosition, splitString[tokenPosition].trim());
            }
        }
        
        return addressMatrix;
    }
    
    
    /**
	 * Parses the token and adds it to the matrix at the given position.
	 * 
	 * @param addressMatrix the matrix to add to
	 * @param i the token position
	 * @param token the token string
	 */
	protected void addAddressToken(AddressMatrix addressMatrix,	int i, String token) 
	{
		AddressToken addressToken = parseToken(token);
		// The position is set after parsing because parseToken builds the token with
		// POSITION_NOT_ASSIGNED.
		addressToken.setPosition(i);
		addressMatrix.addAddressToken(addressToken);
	}

	public AddressToken parseToken(String string)
    {
        AddressToken addressToken = new AddressToken();
        addressToken.setToken(string);        
                              
        // The order of the engine's result matters: element 0 becomes the primary classifier and
        // chooses how the token is split.
        TokenClassifier classifiers[] = _classifierEngine.classify(string);
                        
        if (classifiers.length >= 1)
        {
            addressToken.setClassifier(classifiers[0]);
            addressToken.setTokenParts(classifiers[0].getSplitter().split(string));
            
            for (int i=1; i<classifiers.length; i++)
            {
                addressToken.addAdditionalClassifier(classifiers[i]);
            }
        }
        else
        {
            // With no match the token gets an UNKNOWN_TOKEN classifier and no parts, so
            // getToken(partIndex) returns the whole string.
            addressToken.setClassifier(new TokenClassifier("UNKNOWN_TOKEN"));
        }
        
        return addressToken;
    }
}
