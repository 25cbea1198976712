package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;

/**
 * Implementation of DEU_Handler.
 *
 * This class allows us to store additional internal data while it is passed around through the various
 * core engines, in addition to the core data held in the CoreHandler.
 */
public class DEU_HandlerImpl extends CoreHandler implements DEU_Handler {
	/**
	 * A place to store a prerefined address.
	 */
	private Address m_preparsedAddress;

	/**
	 * Each field stays null or 0 until its setter is called; nothing sets them during
	 * construction.
	 */
	private IParseRuleHandler m_parseHandler;

	private int m_geocodeType;

	/* (non-Javadoc)
												* @see com.zalberio.mapmarker.DEU.DEU_Handler#setPreParsedAddress(com.zalberio.mapmarker.common.Address)
												*/
	public void setPreParsedAddress(Address unrefinedPreParsedAddress) {
		// Keeps the caller's reference, so later changes to that address can be seen through
		// getPreParsedAddress.
		m_preparsedAddress = unrefinedPreParsedAddress;
	}

	/* (non-Javadoc)
														* @see com.zalberio.mapmarker.DEU.DEU_Handler#getPreParsedAddress()
														*/
	public Address getPreParsedAddress() {
		return m_preparsedAddress;
	}

	public IParseRuleHandler getParserHandler() {
		return m_parseHandler;
	}

	public void setParserHandler(IParseRuleHandler handler) {
		m_parseHandler = handler;
	}

	public void setGeocodeTypeForParsing(int geocodeType) {
		// Kept apart from the geocode type in the constraints, for use during parsing.
		m_geocodeType = geocodeType;
	}

	public int getGeocodeTypeForParsing() {
		return m_geocodeType;
	}
}
