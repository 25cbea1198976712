package com.zalberio.mapmarker.addressparser;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.addressparser.analyser.RegexAddressMatrixAnalyser;
import com.zalberio.mapmarker.addressparser.classifier.TokenClassifierEngine;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStoreCollection;
import com.zalberio.mapmarker.addressparser.patterngen.RegexPatternGenerator;
import com.zalberio.mapmarker.addressparser.tokenparser.AddressTokenParser;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.parser.IParseRule;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.lang.reflect.Method;

/**
 * The MI_ParseRuleAdapter class implements a generic ParseRule that can
 * parse address strings according to the parsing functionality common to all
 * locations. This function is extended by the individual classes to provide
 * enhanced functionality.
 *
 */
public abstract class MI_ParseRuleAdapter implements IParseRule
{
/// ----- Members -----

	/**
	 * The RegexPatternGenerator contains the Regexs for token classification
	 */
	protected RegexPatternGenerator _regexPatternGenerator;
	/**
	 * The KeywordStoreCollection containing a set of stores for special keywords
	 */
	protected KeywordStoreCollection _keywordStoreCollection;
	/**
	 * The TokenClassifierEngine defining how the tokens are to be classified
	 */
	protected TokenClassifierEngine _tokenClassifierEngine;
	/**
	 * The RegExsAddressMatrixAnalyser to use for address analysis
	 */
	protected RegexAddressMatrixAnalyser _matrixAnalyser;

	/**
	 * Public and changed on each successful parse, so one adapter instance shared across threads
	 * will overwrite it. A failed parse leaves the previous matrix in place.
	 */
	public AddressMatrix LAST_MATRIX_PARSED;

	public MI_ParseRuleAdapter()
	{
		// The abstract init methods run from this superclass constructor, before subclass field
		// initialisers and constructor bodies. A subclass override therefore sees those fields at
		// their default values.
		this._regexPatternGenerator = initRegexPatternGenerator();
		this._keywordStoreCollection = initKeywordStoreCollection();
		this._matrixAnalyser = initMatrixAnalyser();
		// Must come after the generator and keyword collection are set, because the engine is
		// built from both.
		this._tokenClassifierEngine = new TokenClassifierEngine(
			_regexPatternGenerator,
			_keywordStoreCollection
		);
	}

	protected abstract RegexPatternGenerator initRegexPatternGenerator();

	protected abstract KeywordStoreCollection initKeywordStoreCollection();

	protected abstract RegexAddressMatrixAnalyser initMatrixAnalyser();

	protected abstract String getAddressTokenParserField(Address unrefinedAddress);

	protected abstract void processManualFieldUpdates(Address originalParsedAddress, Address newlyParsedAddress);

	protected String[] getAddressAttributeCopyList()
	{
		return IAddress.ADDRESS_FIELDS;
	}


	/**
	 * The parse method takes the unrefined address and performs a parse on it using the
	 * regexs and additional classifiers specified for this parser. The resultant address
	 * still needs to be runs through the validation stage to ensure that it conforms to
	 * any specified cleansing, rules or parse rule requirements.
	 *
	 * @param unrefinedAddress The unrefined address that should be parsed.
	 * @param validateAddress The address that receives the parsed attributes.
	 * @param constraints The validation constraints being applied to the parsed address.
	 *
	 * @throws ParserException
	 */
	@Override
	public void parse(
		Address unrefinedAddress,
    	Address validateAddress,
    	IConstraints constraints
	)
		throws ParserException
	{
		//
		// Create the address token parser and pass the address
		// to it.
		//
		AddressTokenParser addressTokenParser = new AddressTokenParser(_tokenClassifierEngine);

		//
		// Build the address matrix and pass it to the analyser to
		// be parsed.
		//
		AddressMatrix addressMatrix = addressTokenParser.buildAddressMatrix(
			unrefinedAddress,
			getAddressTokenParserField(unrefinedAddress),
			true
		);

		// analyse the resultant address matrix
		addressMatrix.analyseMatrix(_matrixAnalyser);

		//
		// If parsing is successful then copy the parsed fields into the
        // validated address and apply the manual field updates
		//
		if (addressMatrix.hasBeenParsed())
		{
			// The copy must happen before the manual updates, because those updates read and
			// rewrite fields on validateAddress after the copy.
			prepareParsedAddress(validateAddress, addressMatrix);

			processManualFieldUpdates(validateAddress, addressMatrix.getParsedAddress());

			// Recorded only after both steps finish. An exception from the copy leaves the
			// previous matrix here.
			LAST_MATRIX_PARSED = addressMatrix;
		}
	}

	protected void prepareParsedAddress(Address validateAddress, AddressMatrix addressMatrix)
		throws ParserException
	{
		// Copy the simple address attributes from the parsed address to the validated address
		try
		{
			copyParsedAttributes(validateAddress, addressMatrix.getParsedAddress());
		}
		catch (Exception e)
		{
			// Any reflection or copy failure, including a missing getter or setter, is wrapped as
			// ParserException code 2308.
			throw new ParserException(MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e);
		}
	}

	////////////////////////////////////////////
	// Utility methods for Address analysers to use in 'mapTo' methods
	////////////////////////////////////////////

	public final void copyParsedAttributes(Address origAddr, Address matrixAddr)
		throws Exception
	{
		// A null address on either side makes this a silent no-op rather than an error.
		if(origAddr==null || matrixAddr==null)
			return;
		String[] simpleAttributeList = getAddressAttributeCopyList();
		// process simple Address field copies
		for(int i=0; i<simpleAttributeList.length; i++)
		{
			copyAttribute(origAddr,matrixAddr,simpleAttributeList[i]);
		}
	}

	/// ----- Static Methods -----

	/**
	 * The copyAttribute methods can be used by address parsers when populating the
	 * their Parsed Address object attributes from the tokens wrapped by the address
	 * matrix. The copyAttribute method can be called using the standard copyMethod
	 * signiture and it will use reflection to get and set the attribute specified.
	 * When using the copyAttribute method, it is assumed that each of the getters and
	 * setters methods are available for the class in question and that all attributes
	 * are of type String. If either is not the case an exception will be thrown.
	 */
	public static boolean copyAttribute(Object origObj, Object newObj, String attribute) throws Exception
	{
		// A class mismatch returns false without copying. A null origObj throws a
		// NullPointerException.
		if(!origObj.getClass().isInstance(newObj))
			return false;
		// Both lookups use newObj's class, and getMethod finds only public methods. The setter
		// must take exactly one String parameter.
		Method getterMethod = newObj.getClass().getMethod("get"+attribute);
		Method setterMethod = newObj.getClass().getMethod("set"+attribute,new Class[]{String.class});
		Object newValue = null;
		newValue = getterMethod.invoke(newObj);
		// The value is passed through as-is, so a null getter result clears the target field.
		setterMethod.invoke(origObj,new Object[]{newValue});
		return true;
	}


}
