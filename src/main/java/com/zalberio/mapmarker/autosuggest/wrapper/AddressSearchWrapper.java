/*
 * Runs address searches through an AddressSearchHandler by turning an Address and its constraints
 * into handler input: an input address, an optional rectangle, an optional origin point and the
 * searchable-field preferences. searchAddress tries the standard search string first and retries
 * with a shortened string when there are no candidates. searchMoreAddresses extends an earlier
 * result from its stored iterator. The AdditionalFieldInfo is built once from the handler's
 * metadata and supplies the ids for the named fields.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.AddressSearchHandler;
import com.zalberio.mapmarker.autosuggest.AddressSearchPreferences;
import com.zalberio.mapmarker.autosuggest.AddressSearchResult;
import com.zalberio.mapmarker.autosuggest.AutoSuggestHandler;
import com.zalberio.mapmarker.autosuggest.IAddressSearchResult;
import com.zalberio.mapmarker.autosuggest.InputAddress;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressSearchWrapper {

	private static final Logger LOG = LoggerFactory.getLogger(AddressSearchWrapper.class.getName());

	private AddressSearchHandler handler;

	private AdditionalFieldInfo additionalFieldInfo = null;

	private static final String SEARCH_ADDRESS_NUMBER = "SEARCH_ADDRESS_NUMBER";

	public AddressSearchWrapper(AutoSuggestHandler autosuggestHandler) {
		handler = new AddressSearchHandler(autosuggestHandler);
		additionalFieldInfo = new AdditionalFieldInfo(handler.getAddressMetaData());
	}

	/**
	 * Package-private constructor that takes a ready handler instead of building one.
	 */
	AddressSearchWrapper(AddressSearchHandler handler) {
		this.handler = handler;
		additionalFieldInfo = new AdditionalFieldInfo(handler.getAddressMetaData());
	}



	/**
	 * Returns null for a null address; otherwise always returns a wrapped result, which may hold
	 * zero candidates after both attempts.
	 */
	protected IWrappedSearchResult searchAddress(Address address, IAutoSuggestConstraints constraints) throws SuggestFailureException {

		if (address == null)
			return null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("searchAddress('" + address.getMainAddress() + "')");
		}

		DirectPosition origin = constraints.getOriginPointWGS84();

		BoundingBox boundingBox = constraints.getBoundingBoxWGS84();

		// An origin at exactly (0,0) counts as no origin.
		if (origin != null && origin.getX() == 0 && origin.getY() == 0)
			origin = null;

		Rectangle bounds = null;
		// A box that is a single point produces no rectangle, so the search is unbounded.
		if (boundingBox != null && !boundingBox.isPoint()) {
			bounds = new Rectangle(boundingBox.getWesternLimit(), boundingBox.getSouthernLimit(), boundingBox.getEasternLimit(), boundingBox
					.getNorthernLimit());
		}
		double[] location = null;
		// The origin is passed as a location only when there is no rectangle or the rectangle's
		// pointInRect accepts it; an origin that pointInRect rejects leaves location null.
		if (origin != null && (bounds == null || bounds.pointInRect(origin.getX(), origin.getY()))) {
			location = new double[2];
			location[0] = origin.getX();
			location[1] = origin.getY();
		}

		// One preferences object serves both attempts; searchWithShorterString sets its shortened
		// flag, so the first search must run before that call.
		AddressSearchPreferences searchPrefs = constructSearchPrefs(constraints);

		IAddressSearchResult result = null;

		IWrappedSearchResult wrappedResult = null;

		result = search(address, bounds, location, searchPrefs);
		wrappedResult = new WrappedSearchResult(result, constraints);
		if (wrappedResult.getCandidateCount() > 0) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("searchAddress('" + address.getMainAddress() + "'): found matches with standard version of input");
			}

			return wrappedResult;
		}

		result = searchWithShorterString(address, bounds, location, searchPrefs);
		wrappedResult = new WrappedSearchResult(result, constraints);
		if (wrappedResult.getCandidateCount() > 0) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("searchAddress('" + address.getMainAddress() + "'): found matches with shortened version of input");
			}

			return wrappedResult;
		}

		// Here the shortened attempt also found nothing, and its empty wrapped result is returned.
		return wrappedResult;

	}

	private IAddressSearchResult search(Address address, Rectangle bounds, double[] location, AddressSearchPreferences addrSearchPrefs)
			throws SuggestFailureException {

		InputAddress inAddr = convertAddress(address);

		return handler.searchAddress(inAddr, bounds, location, addrSearchPrefs);

	}

	private IAddressSearchResult searchWithShorterString(Address address, Rectangle bounds, double[] location,
			AddressSearchPreferences addrSearchPrefs) throws SuggestFailureException {
		// Mutates the caller's preferences object, so the flag stays set after this call returns.
		addrSearchPrefs.setUseShortenedSearchString(true);
		return search(address, bounds, location, addrSearchPrefs);
	}

	/**
	 * Copies only six fields: generic field 3 becomes the category, area name 3 the city, post
	 * code 1 the post code and area name 1 the state or province.
	 */
	InputAddress convertAddress(Address address) {
		InputAddress inAddr = new InputAddress();

		inAddr.setMainSearchString(address.getMainAddress());
		inAddr.setCategory(address.getGenericField3());
		inAddr.setCity(address.getAreaName3());
		inAddr.setPostCode(address.getPostCode1());
		inAddr.setStateProvince(address.getAreaName1());
		inAddr.setCountry(address.getCountry());

		return inAddr;
	}

	/**
	 * With no earlier result, the constraints' maximum candidate count is returned unchanged. If
	 * the result holds no search result, nothing is extended and the current count is returned.
	 */
	protected int searchMoreAddresses(Address address, IAutoSuggestConstraints constraints, CurrentSearchInfo info) {

		WrappedSearchResult wrappedResult = (WrappedSearchResult) info.getResult();
		if (wrappedResult != null) {
			AddressSearchResult asr = (AddressSearchResult) wrappedResult.getAddressSearchResult();
			Iterator<SimpleAddress> it = null;
			if (asr != null) {
				it = asr.getStoredIterator();
				wrappedResult.extendCandidateList(it);
			}
			return wrappedResult.getCandidateCount();
		}

		return constraints.getMaxCandidates();
	}

	/**
	 * Builds the searchable field list from the search type bit flags of the constraints.
	 */
	private AddressSearchPreferences constructSearchPrefs(IAutoSuggestConstraints constraints) {
		AddressSearchPreferences prefs = new AddressSearchPreferences();

		// A set drops the ids that several flags share; for example, flags 0x20 and 0x08 together
		// still add 18 and 19 only once.
		Set<Integer> fields = new HashSet<Integer>();

		// Each bit is tested on its own. For example, searchType 0x22 sets 0x02, which adds the
		// category and sub-category ids, and 0x20, which adds 16 to 19 plus the postal-level
		// additional fields.
		int searchType = constraints.getSearchType();

		/* --- Handling BRAND result here */
		if ((searchType & 1) == 1) {

			fields.add(7);

			// When the metadata has no brand-name field, this adds -1.
			fields.add(additionalFieldInfo.getBrandNameID());
		}

		if ((searchType & 2) == 2) {
			fields.add(additionalFieldInfo.getCategoryID());
			fields.add(additionalFieldInfo.getSubCategoryID());
		}

		if ((searchType & 0x20) == 32) {
			fields.add(16);
			fields.add(17);
			fields.add(18);
			fields.add(19);

			fields.addAll(additionalFieldInfo.getAdditionalFieldsForLevel(FieldType.FieldLevel.LEVEL_POSTAL.getLevelAsInt()));
		}

		if ((searchType & 4) == 4) {
			fields.add(15);
		}

		if ((searchType & 8) == 8) {
			fields.add(18);
			fields.add(19);

		}

		if ((searchType & 0x40) == 64) {
			fields.add(16);
		}

		if ((searchType & 0x10) == 16) {
			fields.add(8);

			// Only the exact string "true" opts in; an unset value defaults to "false".
			if ("true".equals(constraints.getCustomString(SEARCH_ADDRESS_NUMBER, "false"))) {
				fields.add(5);
				fields.add(6);
				fields.add(4);
			}

			fields.addAll(additionalFieldInfo.getAdditionalFieldsForLevel(FieldType.FieldLevel.LEVEL_STREET.getLevelAsInt()));
		}

		// This block runs only when all five bits 0x04, 0x08, 0x10, 0x20 and 0x40 are set, as in
		// 0x7c or 0x7d. It then adds every additional field from the metadata.
		if ((searchType & 0x7c) == 124) {
			Map<String, FieldType> additionalSeachfieldNameMap = handler.getAddressMetaData().getAdditionalFields();

			if (additionalSeachfieldNameMap != null) {
				for (Map.Entry<String, FieldType> entry : additionalSeachfieldNameMap.entrySet()) {
					fields.add(entry.getValue().getKey());
				}
			}
			fields.add(7);
			fields.add(3);
		}

		// The list order follows HashSet iteration, not the order in which the fields were added.
		List<Integer> f = new ArrayList<Integer>();
		f.addAll(fields);

		prefs.setSearchableFields(f);

		// The remaining preferences are copied straight from the constraints.
		prefs.setFuzzyMatchMode(constraints.getFuzzyMatchMode());
		prefs.setMustMatchAddressNumber(constraints.isMustMatchAddressNumber());
		prefs.setCompressAreaNames(constraints.isCompressAreaResults());

		return prefs;
	}

	public AdditionalFieldInfo getAdditionalFieldInfo() {
		return additionalFieldInfo;
	}

	public List<SimpleAddress> doPointDistanceSearch(DirectPosition origin, double radius, int maxCandidates) throws SuggestFailureException {
		return handler.doPointDistanceSearch(origin, radius, maxCandidates);
	}
}
