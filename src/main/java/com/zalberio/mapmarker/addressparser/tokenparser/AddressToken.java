package com.zalberio.mapmarker.addressparser.tokenparser;

import com.zalberio.mapmarker.addressparser.classifier.TokenClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an Address Token object. An Address Token is an element of a string, i.e. element
 * of an address string, element of a hash of query strings, etc. AddressToken objects can
 * be then used to parse an address into tokens and then set those tokens to pertain to address
 * components as well as associating a pattern or patterns to the token.
 *
 */
public class AddressToken {
	
    /**
     * Marks a token not yet placed in the source string.
     */
    public static final int POSITION_NOT_ASSIGNED = -1;
    /**
     * The no-argument constructor leaves the primary classifier null, so getClassifier(String)
     * would throw until one is set.
     */
    public static final TokenClassifier NO_CLASSIFIER = null;
    public static final int NO_ADDITIONAL_CLASSIFIERS = 0;
    
    private String _token;
    private String[] _tokenParts;
    private int _position;
    private TokenClassifier _classifier;
    /**
     * Returned directly by getAdditionalClassifiers, so changes made by callers show up in this
     * token.
     */
    private List _additionalClassifiers = new ArrayList();
    
    /**
     * Constructor for an empty AddressToken.
     */
    public AddressToken() 
    {
        // Token and parts start as null; getToken() returns null until setToken is called.
        this(null, POSITION_NOT_ASSIGNED, NO_CLASSIFIER);
    }
    
    /**
     * Constructor for AddressToken.
     * @param token the string token
     * @param position the token position in the original string
     * @param tokenClassifier the token classifier
     */
    public AddressToken(String token, int position, TokenClassifier tokenClassifier) 
    {
        setToken(token);
        setPosition(position);
        setClassifier(tokenClassifier);
    }

    /**
     * Add an additional Token Classifier to this token.
     * @param tokenClassifier
     * @return true if list has changed, false otherwise.
     */
    public boolean addAdditionalClassifier(TokenClassifier tokenClassifier)
    {
    	return _additionalClassifiers.add(tokenClassifier);
    }    
    
    /**
     * @return the additional token classifiers associated with the 
     * address token.
     */
    public List getAdditionalClassifiers()
    {
    	return _additionalClassifiers;
    }
    
    /**
     * @return the primary token classifier associated with the address token.
     */
    public TokenClassifier getClassifier() 
    {
        return _classifier;
    }
    
    
    /**
     * @param tokenType the token type to retrieve.
     * @return the token classifier object for the <code>tokenType</code> provided.
     */
    public TokenClassifier getClassifier(String tokenType)
	{
    	// Matches by prefix, so a requested type that begins with the classifier's type counts as
    	// a match; the primary classifier is checked before the additional ones, and the first hit
    	// wins.
    	if (tokenType.startsWith(_classifier.getType()))
    	{
    		return _classifier;
    	}
    	
		for (int i = 0; i<_additionalClassifiers.size(); i++)
		{
			TokenClassifier classifier = (TokenClassifier)_additionalClassifiers.get(i);
			
			if (tokenType.startsWith(classifier.getType())) 
			{
				return classifier;
			}
		}
		// Null means neither the primary nor any additional classifier has a type that prefixes
		// tokenType.
		return null;
	}

    
    /**
     * Set this token's primary classifier.
     * 
     * @param classifier the classifier
     */
    public void setClassifier(TokenClassifier classifier) 
    {
        _classifier = classifier;
    }
    
    /**
     * @return position in the string (0 base)
     */
    public int getPosition() 
    {
        return _position;
    }
    
    /**
     * Sets the position.
     * @param position The position to set
     */
    public void setPosition(int position) 
    {
        _position = position;
    }
    
    /**
     * Sets the token.
     * @param token The token to set
     */
    public void setToken(String token) 
    {
        _token = token;
    }
    
    /**
     * @return the complete token
     */
    public String getToken() 
    {
        return _token;
    }
    
    /**
     * @return Returns the number of token parts.
     */
    public int getTokenPartCount() 
    {
        // Parts are unset until setTokenParts is called, and the count is then 0.
        return _tokenParts == null ? 0 : _tokenParts.length;
    }

    /**
     * Sets the token parts.
     * @param parts The token parts to set
     */
    public void setTokenParts(String[] parts) 
    {
        _tokenParts = parts;
    }

    /**
     * Returns the string value for the specified token part.
     * The token part indexing is 1-based; an invalid index returns the complete token.
     * 
     * @param partIndex the token part index (1-based)
     * @return Returns the token.
     */
    public String getToken(int partIndex) 
    {
        if (isInvalidPartIndex(partIndex))
        {
        	return _token;	
        }
       
        // Index 1 maps to array slot 0; e.g. with parts {"12","Main"}, getToken(2) returns "Main"
        // and getToken(3) returns the whole token.
        return _tokenParts[partIndex-1];
    }

    /**
     * Helper method checks if the token part index is a valid index.
     * @param partIndex the index to validate
     * @return true if invalid, false otherwise
     */
    private boolean isInvalidPartIndex(int partIndex) 
    {
        // Any index is invalid when no parts are set, so getToken(int) then always returns the
        // whole token.
        return _tokenParts == null || partIndex > _tokenParts.length || partIndex < 1;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Token: " + _token + "\n");
        sb.append("Position: " + _position + "\n");
        sb.append("TokenClassifier: " + _classifier + "\n");
        // Prints the array's identity, not its contents.
        sb.append("Token Parts: " + _tokenParts + "\n");
        sb.append("Additional Classifiers: " + _additionalClassifiers + "\n");
        return sb.toString();
    }
}
