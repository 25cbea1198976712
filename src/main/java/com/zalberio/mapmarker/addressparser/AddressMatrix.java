package com.zalberio.mapmarker.addressparser;

import com.zalberio.mapmarker.addressparser.analyser.MatrixAnalyserException;
import com.zalberio.mapmarker.addressparser.analyser.RegexAddressMatrixAnalyser;
import com.zalberio.mapmarker.addressparser.tokenparser.AddressToken;
import com.zalberio.mapmarker.common.Address;

import java.util.ArrayList;

/**
 * The AddressMatrix implements the internal representation of an address
 * for the Parser and MatrixAnalyser.
 *
 * An AddressMatrix is initially constructed by parsing the source Address. Once
 * this process is complete the Address object can be copied into a new Address
 * object using  a supplied AddressMatrixAnalyser. This will
 * then match it to one of its supplied patterns(i.e. a sequence of token types)
 * and then use the mapping function to copy the data from the source
 * Address object to the results Address object.
 */
public class AddressMatrix
{
	/** List of AddressToken objects */
	private ArrayList _addressTokens;
	/** Data from the original address */
	private Address _originalAddress;
	/** data from the parsed address */
	private Address _parsedAddress;
	/** whether the original address has been parsed */
	private boolean _hasBeenParsed;

	/** A list of TokenClassifier matchStrings */
	private String[] _matchStrings;

	/**
	 * Holds -1 until setMatchedPattern is called. Nothing in this class sets it after
	 * construction.
	 */
	private int _matchedPattern;


	/**
	 * Creates an empty matrix for the given address.
	 *
	 * @param originalAddress The original Address object.
	 */
	public AddressMatrix(Address originalAddress)
	{
		_addressTokens = new ArrayList();
		_originalAddress = originalAddress;
		_hasBeenParsed = false;
		// Starts as an empty array rather than null, so getMatchStringList callers can iterate
		// without a null check.
		_matchStrings = new String[0];
		_matchedPattern = -1;
	}

/// ----- Methods -----

	/**
	 * The method return Count of AddressToken objects in order
	 * to perform iteration.
	 * @return integer number of address tokens
	 */
	public int size()
	{
		return _addressTokens.size();
	}

	/**
	 * Add an address token to the end of the list
	 *
	 * @param addressToken AddressToken to add
	 * @return true if token added correctly, false otherwise
	 */
	public boolean addAddressToken(AddressToken addressToken)
	{
		return _addressTokens.add(addressToken);
	}

	/**
	 * This method will return the classifier types of the tokens, in order, as a
	 * String. This is used to match the address pattern against the analyser's
	 * regular expressions.
	 *
	 * @param addPositions true to follow each type with the token position,
	 *        false to separate the types with spaces
	 * @return A string represents address pattern, or null if there are no tokens.
	 */
	public String getMatchString(boolean addPositions)
	{
		// The this == null test can never be true. The real guard is size() == 0, which makes a
		// matrix with no tokens give null rather than an empty string.
		if((this == null) || (this.size() == 0 ))
			return null;
		return buildMatchStringFromMatrix(addPositions);
	}

	/**
	 * @param addressMatrixAnalyser  The address matrix analyser to analyse
	 *        the address matrix with.
	 *
	 * The analyseMatrix method takes a user-supplied address matrix
	 * analyser and passes itself to it so that the AddressMatrix can be translated
	 * into a string representing its pattern. This string is used to match the address
	 * to one of a list of mapping functions (each capable of creating a parsed address
	 * from the AddressMatrix's original address). Once this function is complete the
	 * ParsedAddress object will be available (and hasBeenParsed set to true) if the
	 * parsing was able to resolve to one of the available analysisFunctions.
	 *
	 */
	public Address analyseMatrix(RegexAddressMatrixAnalyser addressMatrixAnalyser)
	{
		//
		// if null then just return the existing parsed address
		//
		if (addressMatrixAnalyser == null)
		{
			// With no analyser, this returns whatever the last analysis left: null before any
			// analysis, or after one that failed.
			return _parsedAddress;
		}
		//
		// Run the analysis and return the parsed address
		//
		try
		{
			// The flag is set only after analyse returns without throwing. A failure leaves both
			// the parsed address and the flag cleared, so hasBeenParsed() always agrees with
			// getParsedAddress() being non-null or not.
			_parsedAddress = addressMatrixAnalyser.analyse(this);
			_hasBeenParsed=true;
		}
		catch(MatrixAnalyserException mme)
		{
			_parsedAddress = null;
			_hasBeenParsed=false;
		}
		return _parsedAddress;
	}

	/**
	 * The method returns the individual address token by index.
	 *
	 * @param index The integer representing the token index.
	 * @return The address token
	 */
	 public AddressToken getAddressToken(int index)
	  throws IndexOutOfBoundsException
	 {
		 // Indexes run from 0 to size()-1. Anything outside that range throws instead of returning
		 // null.
		 return (AddressToken)_addressTokens.get(index);
	 }

	/**
	 * Always 1.0, whatever the tokens or the parse result.
	 */
	public double getScore()
	{
		return 1.0;
	}

	public Address getAddress()
	{
		return _originalAddress;
	}

	public Address getParsedAddress()
	{
		return _parsedAddress;
	}

	public boolean hasBeenParsed()
	{
		return _hasBeenParsed;
	}

	public String[] getMatchStringList()
	{
		return _matchStrings;
	}

	public void setMatchStringList(String[] matchStrings)
	{
		_matchStrings = matchStrings;
	}

	/**
	 * Internal function used to construct the match string from the token matrix.
	 */
	 private String buildMatchStringFromMatrix(boolean addPositions)
	 {
		 StringBuffer resultMatchString = new StringBuffer();

		 for (int i=0;i<size(); i++)
		 {
			AddressToken addressToken = this.getAddressToken(i);
			// Each token adds its classifier type, then either its position or a space. For
			// example, types unit and street at positions 1 and 2 give "unit1street2" with
			// positions and "unit street" without. The analyser patterns depend on the positioned
			// form.
			resultMatchString.append(addressToken.getClassifier().getType());
			if (addPositions)
				resultMatchString.append(addressToken.getPosition());
			else
				resultMatchString.append(" ");
		 }

		 // There will be an extra ' ' on the end of the matchstring.
		 return resultMatchString.toString().trim();
	 }


	public int getMatchedPattern() {
		return _matchedPattern;
	}


	public void setMatchedPattern(int iMatchedPattern) {
		_matchedPattern = iMatchedPattern;
	}


	 /**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Address Tokens: " + this._addressTokens + "\n");
		sb.append("Original Address: " + this._originalAddress + "\n");
		sb.append("Parsed Address: " + this._parsedAddress + "\n");
		sb.append("HasBeenParsed: " + this._hasBeenParsed + "\n");
		sb.append("MatchedPattern: " + this._matchedPattern + "\n");
		return sb.toString();
	}


}
