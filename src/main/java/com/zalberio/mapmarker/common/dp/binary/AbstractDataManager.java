/*
 * Holds the shared retrieval logic of a data manager: forward street search, browse, postal and
 * geographic centroids, lookup by the key in an address's first generic field, and reverse
 * geocoding, all over numbered dictionaries that subclasses supply through getDictionary and
 * getDictionaryCount. Most entry points choose dictionaries with getDictionariesIterator, which
 * drops those excluded by the search order or by the user/address usage preference and sorts the
 * rest by priority. retrieveCandidates applies the same two checks inline but keeps index order.
 * Street searches turn keys plus search area codes (SACs) into index lookups, read street records
 * from a data file, build candidates and release the file in a finally block. Each entry point
 * wraps its list with buildRetrievedCandidates, then runs it through the subclass's LicenseFilter,
 * if there is one, with a mode number from 0 to 3.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddressFilter;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PBKeyIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIterator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeUtils;
import com.zalberio.mapmarker.licensing.LicenseFilter;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

/**
 * This is common implementation of various methods of IDataManager and
 * IReverseGeocodeDataManager.
 */
public abstract class AbstractDataManager implements IDataManager,
        IReverseGeocodeDataManager {

	/**
	 * Filter that scored streets must pass in getStreetCandidates. It is volatile and set and read
	 * under the instance lock, so a filter set by setStreetFilter is seen by later searches on
	 * other threads; it stays null until it is set or first read.
	 */
	private volatile StreetCandidateAddressFilter m_streetFilter;

	/**
	 * Base name of the bundle of localized messages that loadBundleForLocale loads for the client
	 * locale.
	 */
	public static final String LSTRING_FILE = "com.zalberio.mapmarker." //$NON-NLS-1$
			+ "common.dp.binary.DataManagerMessageStrings"; //$NON-NLS-1$
	public static final String LSETTING_FILE = "DataManagerSettings.properties"; //$NON-NLS-1$
	/**
	 * Keys into the LSTRING_FILE bundle; each key is resolved with ResourceBundle.getString when a
	 * message is built.
	 */
	public static final String NO_SACS_FOR_LOCATION_MSG = "exception.data.no.sacs.for.location"; //$NON-NLS-1$
	public static final String NO_DATA_FOR_SAC_MSG = "exception.data.no.data.for.sac"; //$NON-NLS-1$
	public static final String NO_STREET_BASES_FOR_STREET_MSG = "exception.address.no.base.for.street"; //$NON-NLS-1$
	public static final String NO_POSTAL_BASES_FOR_PCENT_MSG = "exception.centroid.no.base.for.postal"; //$NON-NLS-1$
	public static final String NO_GEO_BASES_FOR_GCENT_MSG = "exception.centroid.no.base.for.geo"; //$NON-NLS-1$
	public static final String FILE_ACCESS_DENIED_MSG = "warning.file.access.denied"; //$NON-NLS-1$
	/**
	 * Looked up in the LSTRING_FILE bundle; the text is followed by the candidate count in the
	 * debug output of retrieveCandidates and retrievePostalCentroids.
	 */
	public static final String INFO_RETURNINGCANDIDATES_MSG = "info.returning.candidates"; //$NON-NLS-1$
	public static final String INFO_CHECKINGFILE_MSG = "info.checking.file"; //$NON-NLS-1$
	public static final String TYPE_ARRAY_SIZE_EXCEEDED_MSG = "exception.type.array.size.exceeded"; //$NON-NLS-1$
	/* Begin Centroid Exception messages */
	/** Geographic Centroid files for address <FieldList> not found */
	public static final String NO_GEOINFO_FILES = "exception.centroid.no.geoinfo"; //$NON-NLS-1$
	/** Postal Centroid files for address <FieldList> not found */
	public static final String NO_POSTINFO_FILES = "exception.centroid.no.postinfo"; //$NON-NLS-1$
	/** In the matching GeoInfo Index file, there are no matches. */
	public static final String NO_GEO_INDEX_MATCHES = "exception.centroid.no.geoinfo.index.entry"; //$NON-NLS-1$
	
	public static final String NO_DICTIONARIES_FOUND = "message.no.dictionaries.found"; 
	public static final String NO_USER_DICTIONARIES_FOUND = "message.no.user.dictionaries.found"; 
	public static final String NO_ADDRESS_DICTIONARIES_FOUND = "message.no.address.dictionaries.found"; 
	
	/**
	 * Name of a custom constraint string. When its value equals "true", ignoring case, true is
	 * passed to getSacList as the must-match-geo-and-postal flag; any other value, or a missing
	 * one, passes false.
	 */
	public static final String KEY_SAC_MUSTMATCH_GEO_AND_POSTAL = "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL";

	/** Constant used as return value for non-matches. */
	public static final int INDEX_NOT_FOUND = -1;

	/**
	 * Returns the dictionary at a zero-based index. Callers loop from 0 to getDictionaryCount() -
	 * 1 and add one whenever they ask the search order about that dictionary.
	 */
	public abstract IDataDictionary getDictionary(int dictionaryNumber);

	public abstract int getDictionaryCount();

	/**
	 * Builds the priority-ordered list of dictionaries that a request may search. The result wraps
	 * a fresh iterator, so each call gives a new pass and the caller must not share it between
	 * searches.
	 */
	protected DictionaryIterator getDictionariesIterator(IConstraints preferences) {
		List dictionaries = new ArrayList();
		IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
		DictionaryUsagePreference usage = preferences.getDictionaryUsage();

		for (int i = 0; i < getDictionaryCount(); i++) {
			// The search order numbers dictionaries from 1, so index i is checked as i + 1; a null
			// order allows every dictionary.
			if (order != null && !order.isDictionaryAvailableForSearch(i + 1))
				continue;

			IDataDictionary dictionary = getDictionary(i);

			// && binds tighter than ||, so a dictionary is skipped only when it is a user
			// dictionary under AD_ONLY or an address dictionary under UD_ONLY; every other usage
			// value keeps both kinds.
			if (dictionary.isUserDictionary()
					&& usage == DictionaryUsagePreference.AD_ONLY
					|| !dictionary.isUserDictionary()
					&& usage == DictionaryUsagePreference.UD_ONLY)
				continue;

			// Without a search order the priority is i + 1, which keeps index order after sorting;
			// with one it is the order's rank. Example: index 0 ranked 2 and index 1 ranked 1 sort
			// as index 1, then index 0.
			if (order == null)
				dictionaries.add(new Dictionary(i, i + 1, dictionary));
			else
				dictionaries.add(new Dictionary(i, order
						.getSearchOrderForDictionary(i + 1), dictionary));
		}

		// Sorts by Dictionary.compareTo, lowest priority first; Collections.sort is stable, so
		// dictionaries with equal priority stay in index order.
		Collections.sort(dictionaries);
		return new DictionaryIterator(dictionaries.iterator());
	}

	/**
	 * Retrieves addresses given one of its values.
	 * 
	 * @param pa
	 *            The target address for use in searching.
	 * @param scoringAddress
	 *            an object to use when scoring hits loaded from disk through
	 *            the pa parameter
	 * 
	 * @see com.zalberio.mapmarker.common.ScoringAddress
	 * 
	 * @return Address matches in an IRetrievedCandidates object. If none found,
	 *         the IRetrievedCandidates object will be empty (not an empty Java
	 *         collection, but an IRetrievedCandidates object with no elements).
	 */
	@Override
	public IRetrievedCandidates retrieveCandidates(Address pa,
			ScoringAddress scoringAddress, IConstraints preferences)
			throws DataAccessException, FatalDataAccessException {

		// Status flags and held exceptions for the dictionary loop; a held exception is thrown
		// only if no candidates are found at all.
		boolean foundStreetBase = true;
		boolean foundStreetSac = true;
		DataAccessException streetCandidateException = null;
		DataAccessException altStreetCandidateException = null;
		ResourceBundle rb = null;
		int[] saclist = null;
		
		// Read once per request and passed to getSacList for every dictionary.
		boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase(preferences.getCustomString(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL));

		List candList = new ArrayList();
		int numDicts = this.getDictionaryCount();
		// Candidates from every dictionary collect in candList; debug messages below are written
		// at level 3 or above.
		int debugLevel = DebugLevel.getDebugLevel(3);
		boolean foundUsableDictionary = false;

		IDictionarySearchOrder order = preferences.getDictionarySearchOrder();
		IDataDictionary dict = null;

		// Visits dictionaries in index order, not priority order; the search order only filters
		// here, and the priorities used to rank results are attached to each candidate inside
		// getStreetCandidates and getAlternateStreetCandidates.
		dictloop:
			for (int dictNum = 0; dictNum < numDicts; dictNum++) {
				if (order != null && !order.isDictionaryAvailableForSearch(dictNum + 1))
					continue dictloop;
				dict = this.getDictionary(dictNum);

				// Skip dictionaries whose kind (user or address dictionary)
				// does not match the dictionary usage preference.
				if (dict.isUserDictionary()
						&& preferences.getDictionaryUsage() == DictionaryUsagePreference.AD_ONLY
						|| !dict.isUserDictionary()
						&& preferences.getDictionaryUsage() == DictionaryUsagePreference.UD_ONLY)
					continue dictloop;

				foundUsableDictionary = true;

				// A null array means the dictionary formed no keys of that kind for this address;
				// when both are null the dictionary is skipped without a SAC lookup.
				ISoundexKey[] streetbases = dict.makeStreetBases(pa, preferences);
				AlternateSearchTypeKey[] alternateBases = dict.getAlternateSearchTypeKeys(pa, preferences);

				if (streetbases == null && alternateBases == null) {
					foundStreetBase = false;
				} else {

					// obtain the list of valid sacs
					saclist = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal);

					// No search area matches this input in this dictionary, so neither search is
					// run for it.
					if (saclist.length == 0) {
						foundStreetSac = false;
					} else {
						// Both kinds of search use the same SAC list and add to one list. A
						// DataAccessException from either is held instead of thrown, so the other
						// kind and later dictionaries still run; a later dictionary's exception
						// replaces an earlier one.
						if (streetbases != null) {
							try {
								candList.addAll(getStreetCandidates(
										streetbases, saclist, preferences,
										dict, debugLevel, scoringAddress));
							} catch (DataAccessException dae) {
								streetCandidateException = dae;
							}
						}
						if (alternateBases != null) {
							try {
								candList.addAll(getAlternateStreetCandidates(alternateBases, saclist, preferences, dict, debugLevel, scoringAddress));
							} catch (DataAccessException dae) {
								altStreetCandidateException = dae;
							}
						}
					}
				}
			}

		// Held errors surface only when nothing was found, street errors before alternate ones. If
		// usable dictionaries produced no keys or SACs and no error, an empty result is returned
		// rather than an exception.
		if ((candList == null || candList.isEmpty())) {
			if (streetCandidateException != null) {
				throw streetCandidateException;
			}
			if (altStreetCandidateException != null) {
				throw altStreetCandidateException;
			}
			if (!foundUsableDictionary)
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
		}

		// The bundle is loaded only when debug output is wanted, using the client locale from the
		// preferences.
		if (debugLevel >= 3) {
			if (rb == null) {
				rb = loadBundleForLocale(preferences, LSTRING_FILE);
			}
			MMJLog.getLog().debug(
					rb.getString(INFO_RETURNINGCANDIDATES_MSG)
							+ candList.size());
		}

		// The raw list becomes the result object; subclasses may override buildRetrievedCandidates
		// to change its type.
		IRetrievedCandidates result = buildRetrievedCandidates(candList);

		// Filtering is skipped for an empty result, so "nothing found" stays licensed; a non-empty
		// result that the filter (mode 0 for street candidates) empties is flagged as unlicensed.
		if (result.getCandidates().size() > 0) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				result = filter.filterCandidates(result, 0);
				if (result.getCandidates().size() == 0) {
					result.setDataLicensed(false);
				}
			}
		}

		return result;
	}

	/*
	 * Return an IRetrievedCandidates containing the browse addresses that <pa>
	 * may be a match for.
	 */
	@Override
	public IRetrievedCandidates retrieveBrowseAddresses(Address pa,
			IConstraints preferences) throws DataAccessException, FatalDataAccessException {
		// Same shape as retrieveCandidates but for browse keys: errors are held and only surface
		// when the final list is empty.
		boolean foundStreetBaseForStreet = true;
		boolean foundStreetSac = true;
		DataAccessException browseException = null;
		DataAccessException altBrowseException = null;
		int[] sacList = null;
		
		boolean bSacsMustmatchGeoAndPostal = "true".equalsIgnoreCase(preferences.getCustomString(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL));		

		List browseList = new ArrayList();
		int debugLevel = DebugLevel.getDebugLevel(3);
		boolean foundUsableDictionary = false;

		// Dictionaries come from the sorted iterator, so browse addresses are collected in
		// dictionary priority order.
		DictionaryIterator dictIterator = getDictionariesIterator(preferences);

		while (dictIterator.hasNext()) {
			// Any dictionary that passes the usage checks counts as usable, even if it later
			// yields nothing.
			foundUsableDictionary = true;
			IDataDictionary dict = dictIterator.next().getDictionary();

			MapMarkerIndexKey[] browseBases = dict.makeBrowseBases(pa,
					preferences);
			AlternateSearchTypeKey[] alternateBases = dict.getAlternateBrowseTypeKeys(pa, preferences);

			// One dictionary without either kind of key clears the flag for the whole request,
			// even when another dictionary had keys.
			if (browseBases == null && alternateBases == null) {
				foundStreetBaseForStreet = false;
				continue;
			}

			// obtain the list of valid sacs
			sacList = dict.getSacList(pa, preferences, bSacsMustmatchGeoAndPostal);

			// An empty SAC list just moves on; unlike missing keys it is never reported as an
			// error.
			if (sacList.length == 0) {
				foundStreetSac = false;
				continue;
			}

			if (browseBases != null) {
				try {
					browseList.addAll(getBrowseAddresses(browseBases, sacList,
							preferences, dict, debugLevel));
				} catch (DataAccessException dae) {
					browseException = dae;
				}
			}

			if (alternateBases != null) {
				try {
					browseList.addAll(getAlternateBrowseAddresses(alternateBases, sacList,
							preferences, dict, debugLevel));
				} catch (DataAccessException dae) {
					altBrowseException = dae;
				}
			}

		}

		// Error precedence on an empty result: held browse error, held alternate error, then no
		// street base, then no usable dictionary. The last case cannot follow the no-base case
		// because a missing base implies a dictionary was visited.
		if (browseList == null || browseList.size() == 0) {
			if (browseException != null) {
				throw browseException;
			}
			if (altBrowseException != null) {
				throw altBrowseException;
			}
			if (!foundStreetBaseForStreet) {
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_STREET_BASE);
			} else if (!foundUsableDictionary) {
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);
			}
		}

		IRetrievedCandidates result = buildRetrievedCandidates(browseList);
		if (result.getCandidates().size() > 0) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				// Mode 1 is the filter mode for browse results; the unlicensed flag is set only
				// when a non-empty list is filtered to nothing.
				result = filter.filterCandidates(result, 1);
				if (result.getCandidates().size() == 0) {
					result.setDataLicensed(false);
				}
			}
		}
		return result;
	}

	@Override
	public IRetrievedCandidates retrievePostalCentroids(Address pa,
			IConstraints preferences) throws DataAccessException, FatalDataAccessException {

		// The level comes from getDebugLevel, which subclasses may override to use the
		// constraints.
		int debugLevel = getDebugLevel(preferences);
		if (debugLevel >= 3)
			MMJLog.getLog().debug("in retrievePostalCentroids"); //$NON-NLS-1$

		ResourceBundle rb = null;
		List candList = new ArrayList();
		this.getDictionaryCount();
		boolean foundUsableDictionary = false;
		List candidates = null;

		// Dictionaries are searched in priority order; postal candidates from all of them are
		// pooled.
		DictionaryIterator dictIterator = getDictionariesIterator(preferences);

		try {
			while (dictIterator.hasNext()) {
				foundUsableDictionary = true;
				IDataDictionary dict = dictIterator.next().getDictionary();

				// A dictionary without a postal fetcher is skipped, yet it still counts as usable,
				// so no NO_DICTIONARY error follows.
				if (dict.getPostInfoFetcher() == null)
					continue;

				try {
					candidates = dict.getPostInfoFetcher()
							.getPostInfoCandidates(pa, preferences);
					// Each candidate is tagged with its source: the user flag, the zero-based
					// dictionary number, and a user priority that is the order's rank or the
					// number plus one. Example: dictionary number 2 with no search order gets
					// priorities 2 and 3.
					if (candidates != null) {
						IDictionarySearchOrder order = preferences
								.getDictionarySearchOrder();
						for (Iterator candidateIter = candidates.iterator(); candidateIter
								.hasNext();) {
							InternalPostalCandidate candidate = (InternalPostalCandidate) candidateIter
									.next();
							if (dict.isUserDictionary())
								candidate.setFromUserDictionary();
							candidate.setDictionaryPriority(dict
									.getDictionaryNumber());
							if (order != null)
								candidate.setUserDictionaryPriority(order
										.getSearchOrderForDictionary(dict
												.getDictionaryNumber() + 1));
							else
								candidate.setUserDictionaryPriority(dict
										.getDictionaryNumber() + 1);
						}
						candList.addAll(candidates);
					}
				} catch (LocalizationException LEx) {
					// Localization and data corruption failures stop the whole request as fatal
					// errors; an IOException escapes this inner try and is converted by the outer
					// catch.
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				} catch (MMJEDataCorruptedException MMJEDCEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				}
			}
		} catch (IOException e) {
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
		}

		// Only the absence of any usable dictionary is an error; dictionaries with no postal
		// matches give an empty result.
		if ((candList == null || candList.isEmpty()) && !foundUsableDictionary)
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);

		// Postal results are logged from level 2, one level lower than the street search.
		if (debugLevel >= 2) {
			if (rb == null) {
				rb = loadBundleForLocale(preferences, LSTRING_FILE);
			}
			MMJLog.getLog().debug(
					rb.getString(INFO_RETURNINGCANDIDATES_MSG)
							+ candList.size());
		}

		IRetrievedCandidates result = buildRetrievedCandidates(candList);

		if (result.getCandidates().size() > 0) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				// Mode 2 is the license filter mode for postal centroids.
				result = filter.filterCandidates(result, 2);
				if (result.getCandidates().size() == 0) {
					result.setDataLicensed(false);
				}
			}
		}
		return result;
	}

	@Override
	public IRetrievedCandidates retrieveGeographicCentroids(Address pa,
			IConstraints preferences) throws FatalDataAccessException,
			DataAccessException {
		// Mirrors retrievePostalCentroids, using the geographic fetcher and license filter mode 3.
		int debugLevel = getDebugLevel(preferences);
		if (debugLevel >= 3)
			MMJLog.getLog().debug("in retrieveGeoCentroid"); //$NON-NLS-1$

		List candList = new ArrayList();
		this.getDictionaryCount();
		boolean foundUsableDictionary = false;
		List candidates = null;

		DictionaryIterator dictIterator = getDictionariesIterator(preferences);

		try {
			while (dictIterator.hasNext()) {
				foundUsableDictionary = true;
				IDataDictionary dict = dictIterator.next().getDictionary();

				// Dictionaries without a geographic fetcher are skipped but still count as usable.
				if (dict.getGeoInfoFetcher() == null)
					continue;

				try {
					candidates = dict.getGeoInfoFetcher()
							.getGeoInfoCandidates(pa, preferences);
					// Tags each candidate with the user flag and both priorities exactly as in the
					// postal path, so centroid results rank by the same rules.
					if (candidates != null) {
						IDictionarySearchOrder order = preferences
								.getDictionarySearchOrder();
						for (Iterator candidateIter = candidates.iterator(); candidateIter
								.hasNext();) {
							InternalGeographicCandidate candidate = (InternalGeographicCandidate) candidateIter
									.next();
							if (dict.isUserDictionary())
								candidate.setFromUserDictionary();
							candidate.setDictionaryPriority(dict
									.getDictionaryNumber());
							if (order != null)
								candidate
										.setUserDictionaryPriority(order
												.getSearchOrderForDictionary(dict
														.getDictionaryNumber() + 1));
							else
								candidate.setUserDictionaryPriority(dict
										.getDictionaryNumber() + 1);
						}
						candList.addAll(candidates);
					}
				} catch (LocalizationException LEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				} catch (MMJEDataCorruptedException MMJEDCEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				}
			}
		} catch (IOException e) {
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
		}

		// An empty result is an error only when no dictionary passed the usage checks.
		if ((candList == null || candList.isEmpty()) && !foundUsableDictionary)
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_NO_DICTIONARY);

		IRetrievedCandidates result = buildRetrievedCandidates(candList);

		if (result.getCandidates().size() > 0) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				// Mode 3 is the license filter mode for geographic centroids.
				result = filter.filterCandidates(result, 3);
				if (result.getCandidates().size() == 0) {
					result.setDataLicensed(false);
				}
			}
		}
		return result;
	}

	@Override
	public ICountryGeographyInfo getCountryGeographyInfo() {
		// The subclass supplies the container; every dictionary contributes its geography info,
		// regardless of search order or usage preference.
		ICountryGeographyInfo infos = getCountryGeographyInfoObject();
		int dictionaryCount = getDictionaryCount();
		for (int i = 0; i < dictionaryCount; i++) {
			infos.addDictionaryGeographicInfo(getDictionary(i)
					.getDictionaryGeographyInfo());
		}
		return infos;
	}

	/**
	 * Specialized retrieval. Return the Address side of each of the key to
	 * address pairs in (one of) the PB Key index files.
	 */
	@Override
	public IRetrievedCandidates getPBKeyCandidates(Address addr,
			IConstraints constraints) throws DataAccessException,
			FatalDataAccessException {

		// Built up front so it can be returned unchanged when the key is empty or no dictionary
		// holds it.
		IRetrievedCandidates candidates = buildRetrievedCandidates(null);
		String pbKey = addr.getGenericField1();
		// StringUtils.isEmpty is true for null and for "", so either returns the empty result
		// without touching any index.
		if (StringUtils.isEmpty(pbKey)) {
			return candidates;
		}
		// The key is searched exactly as given in each dictionary's key index.
		MiStringIndexKey key = new MiStringIndexKey(pbKey);

		DictionaryIterator dictIterator = getDictionariesIterator(constraints);
		IDataDictionary dictionary = null;
		PBKeyIndexValue value = null;
		while (dictIterator.hasNext()) {
			dictionary = dictIterator.next().getDictionary();

			// Dictionaries without this index are skipped.
			IMapMarkerReadOnlyIndexFile index = dictionary.getPBKeyIndex();

			if (index == null)
				continue;

			try {
				// A null value means this dictionary does not hold the key, and the next
				// dictionary in priority order is tried.
				value = (PBKeyIndexValue) index.search(key);
			} catch (IOException IOEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}

			if (value == null)
				continue;

			List candList = null;
			// The index value names the street data file to open; that file is read with the
			// dictionary's street metadata.
			MMJDataFileMetadata metadata = dictionary.getStreetMetadataObject();
			SeekableDataInput dataFile;
			try {
				dataFile = dictionary.getStreetDataFile(value.getFileName(),
						metadata);
			} catch (IOException IOEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}

			try {
				// The value's offsets point at alternate records, each returned paired with the
				// street it belongs to. If none come back the loop moves on, and the finally block
				// still releases the file.
				List altStreetResults = getAlternateStreetData(dictionary,
						dataFile, value, metadata);
				if (altStreetResults == null || altStreetResults.isEmpty())
					continue;
				else {
					candList = new ArrayList();
					for (Iterator i = altStreetResults.iterator(); i.hasNext();) {
						AlternateStreetResult altResult = (AlternateStreetResult) i
								.next();
						// The request constraints and the user flag are set on the street before
						// candidates are built from it.
						StreetCandidateAddress street = altResult.getStreet();
						street.setConstraints(constraints);
						street.setFromUserDictionary(dictionary
								.isUserDictionary());
						Collection altCandidates = dictionary
								.getAddressFetcher()
								.makeAlternateStreetCandidates(street,
										dataFile, altResult.getAlternateRecord(),
										metadata, dictionary, constraints);
						if (altCandidates != null && !altCandidates.isEmpty()) {
							for (Iterator j = altCandidates.iterator(); j
									.hasNext();) {
								// Each built candidate is converted by makePBKeyCandidate before
								// being added.
								candList
										.add(dictionary
												.makePBKeyCandidate((InternalCandidateAddress) j
														.next()));
							}
						}
					}
				}
			} catch (LocalizationException LEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, LEx);
			} catch (MMJEDataCorruptedException MMJEDCEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
			} catch (IOException IOEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			} finally {
				try {
					// The file is released on every path out of the try, including continue and
					// thrown exceptions.
					FileProviderFactory.getFileProvider().release(dataFile);
				} catch (IOException IOEx) {
					// a failure to release the file is ignored
				}
			}

			// the first dictionary holding the key supplies the result
			candidates = buildRetrievedCandidates(candList);
			// Mode 0 filtering, as for street candidates; a result that the filter empties is
			// flagged as unlicensed.
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				candidates = filter.filterCandidates(candidates, 0);
				if (candidates.getCandidates().size() == 0) {
					candidates.setDataLicensed(false);
				}
			}
			// Returns after the first dictionary whose records were found, so lower-priority
			// dictionaries are never consulted once one answers.
			return candidates;
		}

		// Reached when no dictionary holds the key; this is the empty result built at the start.
		return candidates;

	}

	/**
	 * Subclasses return null to skip license filtering entirely.
	 */
	protected abstract LicenseFilter getLicenseFilter();
	
	/**
	 * Replaces the filter used by later street searches.
	 */
	protected synchronized void setStreetFilter(StreetCandidateAddressFilter streetFilter) {
		m_streetFilter = streetFilter;
	}
	
	/**
	 * Creates a default filter (constructed with null) on first use; the lock ensures concurrent
	 * first calls create only one.
	 */
	protected synchronized StreetCandidateAddressFilter getStreetFilter() {
		if (m_streetFilter == null) {
			m_streetFilter = new StreetCandidateAddressFilter(null);
		}
		return m_streetFilter;
	}

	/**
	 * Single point where result objects are made; getPBKeyCandidates calls it with null to get an
	 * empty result.
	 */
	protected IRetrievedCandidates buildRetrievedCandidates(List candidates) {
		return new CoreRetrievedCandidates(candidates);
	}

	// TODO: Make this use a list of SAC objects rather than a list of ints.
	protected List getStreetCandidates(ISoundexKey[] streetBases, int sacList[],
			IConstraints preferences, IDataDictionary dict, int debugLevel,
			ScoringAddress scoringAddress) throws DataAccessException,
			FatalDataAccessException {

		// The flags and the first missing-file exception decide, after all SACs, whether an empty
		// result is an error.
		boolean foundStreetDataForSac = true;
		int missingDataSac = INDEX_NOT_FOUND;
		boolean foundData = true;
		Exception missingDataException = null;
		List candList = new ArrayList();
		MMJDataFileMetadata metadata = null;

		for (int n = 0; n < sacList.length; n++) {
			// Maps the SAC to its files; null means this dictionary has no data for that area.
			SacFileData sac2FnEntry = dict.getSearchAreaFiles(sacList[n]);

			if (debugLevel >= 3) {
				MMJLog.getLog().debug("sac is " + sacList[n]); //$NON-NLS-1$
				MMJLog.getLog().debug("files is " + sac2FnEntry); //$NON-NLS-1$
			}

			// Missing files are recorded only for address dictionaries; a user dictionary lacking
			// the area is treated as normal.
			if (sac2FnEntry == null) {
				if (!dict.isUserDictionary()) {
					foundStreetDataForSac = false;
					missingDataSac = sacList[n];
				}
				continue;
			}

			String streetfile = sac2FnEntry.getStreetFileName();
			metadata = dict.getStreetMetadataObject();

			if (debugLevel >= 3)
				MMJLog.getLog().debug("street file name is " + streetfile); //$NON-NLS-1$

			// Every street base is looked up under every SAC, so the work is SACs times bases
			// index searches.
			int totalStreetBases = streetBases.length;
			for (int i = 0; i < totalStreetBases; i++) {
				if (debugLevel >= 3)
					MMJLog
							.getLog()
							.debug("streetBase is " + streetBases[i].toString()); //$NON-NLS-1$

				long ptr;
				try {
					// Offset of the street records for this base and SAC, or INDEX_NOT_FOUND.
					ptr = getStreetDataLocation(dict, sacList[n],
							streetBases[i], streetfile, dict.getDictionaryPath());
				} catch (FileNotFoundException e) {
					// no index file for this search area: skip its remaining bases
					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Unable to find index file for: " + streetfile, //$NON-NLS-1$
								e);
					// A missing index file abandons the remaining bases of this SAC but not later
					// SACs; because no exception is stored, this alone never triggers the
					// MISSING_FILE error.
					foundData = false;
					break;
				} catch (IOException e) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
				}

				// No record for this base in this area; try the next base.
				if (ptr == INDEX_NOT_FOUND)
					continue;

				List streets = null;
				SeekableDataInput file = null;

				try {
					// The data file is opened for each base that hits and released in the finally
					// block below.
					file = dict.getStreetDataFile(streetfile, metadata);
					streets = dict.getAddressFetcher().getStreetData(file, ptr,
							metadata);

					// A null street list is treated as zero streets.
					int streetCount = (streets == null ? 0 : streets.size());

					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Found " + streetCount + " street(s) for input."); //$NON-NLS-1$
					for (int streetIndex = 0; streetIndex < streetCount; streetIndex++) {
						StreetCandidateAddress street = (StreetCandidateAddress) streets
								.get(streetIndex);
						// SAC and constraints are set before scoring so the score sees them; the
						// filter below is applied only after scoring.
						street.setSAC(sacList[n]);

						if (debugLevel >= 3)
							MMJLog.getLog().debug(
									"PreScored: " + street.toString()); //$NON-NLS-1$

						street.setConstraints(preferences);
						street.score(scoringAddress);

						if (debugLevel >= 2) {
							MMJLog.getLog().debug(street.toString());
							MMJLog.getLog().debug(
									"Scored against: " //$NON-NLS-1$
											+ scoringAddress.toString());
						}

						if (getStreetFilter().passes(street, preferences)) {
							street.setFromUserDictionary(dict
									.isUserDictionary());
							// A street that passes can expand into several address candidates, all
							// added to the list.
							candList.addAll(dict.getAddressFetcher()
									.makeStreetCandidates(street, file,
											metadata, dict, preferences));
						} else if (debugLevel >= 1) {
							MMJLog.getLog().debug(
									"StreetCandidateAddress does not pass filter."); //$NON-NLS-1$
							MMJLog.getLog().debug(street.toString());
							MMJLog.getLog().debug(
									"Scored against: " //$NON-NLS-1$
											+ scoringAddress.toString());
						}
					}
				} catch (FileNotFoundException FNFex) {
					// A missing data file is stored as the cause and ends this SAC's bases; it is
					// reported only if no SAC yields candidates.
					foundData = false;
					missingDataException = FNFex;
					break;
				} catch (IOException noDataEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, noDataEx);
				} catch (LocalizationException LEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				} catch (MMJEDataCorruptedException MMJEDCEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				} finally {
					if (file != null) {
						try {
							FileProviderFactory.getFileProvider().release(file);
						} catch (IOException IOEx) {
							// a failure to release the file is ignored
						}
					}
				}
			}
		}

		// Partial results win: MISSING_FILE is thrown only when the list is empty and a data file
		// was missing.
		if (candList == null || candList.isEmpty()) {
			// If we got a missing data file exception and we didn't get any
			// results, report the error.
			if (!foundData && missingDataException != null)
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_MISSING_FILE, missingDataException);
		} else {
			// Example: dictionary number 0 with no search order gets dictionary priority 0 and
			// user priority 1; with an order ranking it 3, user priority 3.
			int dictNum = dict.getDictionaryNumber();
			IDictionarySearchOrder order = preferences
					.getDictionarySearchOrder();
			for (Iterator candIterator = candList.iterator(); candIterator
					.hasNext();) {
				InternalCandidateAddress cand = (InternalCandidateAddress) candIterator
						.next();
				cand.setDictionaryPriority(dictNum);

				if (order != null) {
					cand
							.setUserDictionaryPriority(order
									.getSearchOrderForDictionary(dictNum + 1));
				} else
					cand.setUserDictionaryPriority(dictNum + 1);
			}
		}

		return candList;
	}

	/**
	 * Looks up the offset of the street data for the given base and SAC in the
	 * street index file, or returns INDEX_NOT_FOUND.
	 */
	protected long getStreetDataLocation(IDataDictionary dict, int sac,
			ISoundexKey base, String streetFileName, String path)
			throws IOException {
		// The street index is chosen by the street file name of the SAC.
		IMapMarkerReadOnlyIndexFile indexFile = dict.getStreetIndexFile(streetFileName);
		// The dictionary combines the soundex base and the SAC into one key.
		MapMarkerIndexKey key = dict.makeStreetIndexKey(base, sac);
		StreetDataIndexValue indexValue = (StreetDataIndexValue) indexFile.search(key);
		if (indexValue != null) {
			// The offset returned here is handed to getStreetData to read the matching street
			// records.
			return indexValue.getStreetOffset();
		}
		return INDEX_NOT_FOUND;
	}

	/**
	 * Browse variant: returns the whole index value, whose offsets each point at one street.
	 */
	protected MapMarkerIndexValue getStreetDataLocation(IDataDictionary dict,
			int sac, MapMarkerIndexKey key, String streetFileName)
			throws IOException {
		IMapMarkerReadOnlyIndexFile indexFile = dict.getStreetBrowseIndexFile(streetFileName);

		// The caller's key is cast to a browse multi-level key and its SAC is replaced in place,
		// so the same key object is reused for every SAC in the loop.
		MapMarkerBrowseMultiLevelIndexKey mmbliKey = (MapMarkerBrowseMultiLevelIndexKey) key;
		mmbliKey.replaceSac(sac);
		return indexFile.search(key);
	}

	protected List getBrowseAddresses(MapMarkerIndexKey[] keys, int sacList[],
			IConstraints preferences, IDataDictionary dict, int debugLevel)
			throws DataAccessException, FatalDataAccessException {

		// Browse addresses are not scored or filtered; they are tagged with SAC, source and
		// dictionary number instead of priorities.
		List browseList = new ArrayList();
		MMJDataFileMetadata metadata = null;
		int dictNum = dict.getDictionaryNumber();
		MapMarkerIndexValue value;

		for (int n = 0; n < sacList.length; n++) {
			SacFileData sac2FnEntry = dict.getSearchAreaFiles(sacList[n]);

			if (debugLevel >= 3) {
				MMJLog.getLog().debug("sac is " + sacList[n]); //$NON-NLS-1$
				MMJLog.getLog().debug("files is " + sac2FnEntry); //$NON-NLS-1$
			}

			// Areas with no files are skipped without recording any error.
			if (sac2FnEntry == null)
				continue;

			String streetfile = sac2FnEntry.getStreetFileName();
			metadata = dict.getStreetMetadataObject();

			if (debugLevel >= 3)
				MMJLog.getLog().debug("street file name is " + streetfile); //$NON-NLS-1$

			int totalBrowseBases = keys.length;
			for (int i = 0; i < totalBrowseBases; i++) {
				if (debugLevel >= 3)
					MMJLog.getLog().debug(
							"streetbase is " + keys[i].toString()); //$NON-NLS-1$

				value = null;
				try {
					// Null means no entry for this key in this area.
					value = getStreetDataLocation(dict, sacList[n], keys[i],
							streetfile);
				} catch (FileNotFoundException e) {
					// no index file for this search area: skip its remaining bases
					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Unable to find index file for: " + streetfile, //$NON-NLS-1$
								e);
					// A missing index file abandons the remaining keys for this SAC only.
					break;
				} catch (IOException e) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
				}

				if (value == null)
					continue;

				SeekableDataInput file = null;

				try {
					file = dict.getStreetDataFile(streetfile, metadata);
					List streets = new ArrayList();

					// The value must be a multi-value; each of its offsets, indexed as a short, is
					// read as one street.
					int numStreets = ((MapMarkerIndexMultiValue) value)
							.getValueCount();
					for (int j = 0; j < numStreets; j++) {
						streets.add(dict
								.getAddressFetcher()
								.getSingleStreet(
										file,
										((MapMarkerIndexMultiValue) value)
												.getOffsetAt((short) j),
										metadata));
					}

					int streetCount = (streets == null ? 0 : streets.size());

					for (int streetIndex = 0; streetIndex < streetCount; streetIndex++) {
						StreetCandidateAddress street = (StreetCandidateAddress) streets
								.get(streetIndex);
						// The dictionary number is set on the street here because browse addresses
						// get no priority tagging step.
						street.setSAC(sacList[n]);
						street.setFromUserDictionary(dict.isUserDictionary());
						street.setDictionaryNumber(dictNum);

						if (debugLevel >= 2)
							MMJLog.getLog().debug(street.toString());

						// One browse address is built per street.
						browseList.add(dict
								.getAddressFetcher()
								.makeBrowseAddress(street, file, metadata,
										dict, preferences));
					}
				} catch (FileNotFoundException FNFex) {
					// no street file for this search area: skip its remaining bases
					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Unable to find street file for: " //$NON-NLS-1$
										+ streetfile, FNFex);
					// A missing street file is logged and skipped; unlike the street search it is
					// never reported to the caller.
					break;
				} catch (IOException noDataEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, noDataEx);
				} catch (LocalizationException LEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				} catch (MMJEDataCorruptedException MMJEDCEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				} finally {
					if (file != null) {
						try {
							FileProviderFactory.getFileProvider().release(file);
						} catch (IOException IOEx) {
							// a failure to release the file is ignored
						}
					}
				}
			}
		}

		return browseList;
	}

	protected List getAlternateStreetData(IDataDictionary dictionary,
			SeekableDataInput dataFile, MapMarkerIndexValue indexValue,
			MMJDataFileMetadata metadata) throws IOException,
			DataAccessException, FatalDataAccessException {

		// Reads one alternate record per offset in the multi-value and pairs it with the street at
		// the record's street offset; IOException passes through to the caller.
		MapMarkerIndexMultiValue value = (MapMarkerIndexMultiValue) indexValue;
		List returnList = new ArrayList();
		AlternateDataRecord record = null;
		int i;
		int numAlternateRecords = value.getValueCount();

		for (i = 0; i < numAlternateRecords; i++) {
			record = dictionary.getAddressFetcher().getAlternateData(
					dataFile, value.getOffsetAt((short) i), metadata);
			// The record remembers the offset it was read from.
			record.setDataRecordSource(value.getOffsetAt((short) i));
			try {
				// The street is read from the same data file at the offset stored in the record.
				returnList.add(new AlternateStreetResult(dictionary
						.getAddressFetcher()
						.getSingleStreet(dataFile, record.getStreetOffset(),
								metadata), record));
			} catch (LocalizationException LEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
			} catch (MMJEDataCorruptedException MMJEDCEx) {
				throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
			}
		}

		return returnList;
	}

	protected MapMarkerIndexValue getAlternateSearchLocation(
			IDataDictionary dict, int SAC, AlternateSearchTypeKey key,
			String streetFileName) throws IOException {
		// The index file depends on both the alternate search type and the street file name.
		IMapMarkerReadOnlyIndexFile indexFile = dict
				.getAlternateStreetSearchIndexFile(key.getSearchType(),
						streetFileName);
		MapMarkerStreetMultiLevelIndexKey indexKey = (MapMarkerStreetMultiLevelIndexKey) key
				.getSearchKey();
		// The key inside the AlternateSearchTypeKey is modified in place to carry this SAC before
		// the search.
		indexKey.replaceSac(SAC);
		return indexFile.search(indexKey);
	}

	protected List getAlternateStreetCandidates(AlternateSearchTypeKey[] keys,
			int[] sacList, IConstraints preferences, IDataDictionary dict,
			int debugLevel, ScoringAddress scoringAddress)
			throws DataAccessException, FatalDataAccessException {
		// Same error rules as getStreetCandidates: only a stored missing-data-file exception with
		// no results raises MISSING_FILE.
		boolean foundData = true;
		Exception missingDataException = null;
		List candList = new ArrayList();
		MMJDataFileMetadata metadata = null;
		MapMarkerIndexValue indexValue;

		for (int n = 0; n < sacList.length; n++) {
			SacFileData sac2FnEntry = dict.getSearchAreaFiles(sacList[n]);

			if (debugLevel >= 3) {
				MMJLog.getLog().debug("sac is " + sacList[n]); //$NON-NLS-1$
				MMJLog.getLog().debug("files is " + sac2FnEntry); //$NON-NLS-1$
			}

			if (sac2FnEntry == null) {
				continue;
			}

			String streetfile = sac2FnEntry.getStreetFileName();
			metadata = dict.getStreetMetadataObject();

			if (debugLevel >= 3)
				MMJLog.getLog().debug("street file name is " + streetfile); //$NON-NLS-1$

			// Reset once per SAC; each key lookup below overwrites it.
			indexValue = null;
			int totalBases = keys.length;
			for (int i = 0; i < totalBases; i++) {
				// Alternate keys are logged from level 1, lower than street bases.
				if (debugLevel >= 1)
					MMJLog.getLog().debug(
							"alternateBase is " + keys[i].toString()); //$NON-NLS-1$

				try {
					indexValue = getAlternateSearchLocation(dict, sacList[n],
							keys[i], streetfile);
				} catch (FileNotFoundException e) {
					// no index file for this search area: skip its remaining bases
					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Unable to find index file for: " + streetfile, //$NON-NLS-1$
								e);
					foundData = false;
					break;
				} catch (IOException e) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
				}

				if (indexValue == null)
					continue;

				SeekableDataInput file = null;

				try {
					file = dict.getStreetDataFile(streetfile, metadata);
					// Returns every alternate record under this index value, each paired with its
					// street.
					List altStreetResults = getAlternateStreetData(dict, file,
							indexValue, metadata);

					int resultCount = (altStreetResults == null ? 0 : altStreetResults.size());

					for (int resultIndex = 0; resultIndex < resultCount; resultIndex++) {
						AlternateStreetResult altResult = (AlternateStreetResult) altStreetResults.get(resultIndex);
						StreetCandidateAddress street = altResult.getStreet();
						// The street gets SAC and constraints, then is scored; no street filter is
						// applied on this path.
						street.setSAC(sacList[n]);
						street.setConstraints(preferences);
						street.score(scoringAddress);
						street.setFromUserDictionary(dict.isUserDictionary());
						// Candidates are built from the street and its alternate record together.
						candList.addAll(dict.getAddressFetcher()
								.makeAlternateStreetCandidates(
										street,
										file,
										altResult.getAlternateRecord(),
										metadata, dict, preferences));
					}
				} catch (FileNotFoundException FNFex) {
					// Stored so an empty overall result reports the missing file; this SAC's
					// remaining keys are abandoned.
					foundData = false;
					missingDataException = FNFex;
					break;
				} catch (IOException noDataEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, noDataEx);
				} catch (LocalizationException LEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				} catch (MMJEDataCorruptedException MMJEDCEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				} finally {
					if (file != null) {
						try {
							FileProviderFactory.getFileProvider().release(file);
						} catch (IOException IOEx) {
							// a failure to release the file is ignored
						}
					}
				}
			}
		}

		// A MISSING_FILE error is raised only when nothing was found and a data file was missing.
		if (candList == null || candList.isEmpty()) {
			// If we got a missing data file exception and we didn't get any
			// results, report the error.
			if (!foundData && missingDataException != null) {
				throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_MISSING_FILE, missingDataException);
			}
		} else {
			// Priorities are assigned as in getStreetCandidates: dictionary number, plus the
			// order's rank or the number plus one.
			int dictNum = dict.getDictionaryNumber();
			IDictionarySearchOrder order = preferences
					.getDictionarySearchOrder();
			for (Iterator candIterator = candList.iterator(); candIterator
					.hasNext();) {
				InternalCandidateAddress cand = (InternalCandidateAddress) candIterator
						.next();
				cand.setDictionaryPriority(dictNum);

				if (order != null) {
					cand.setUserDictionaryPriority(order
							.getSearchOrderForDictionary(dictNum + 1));
				} else
					cand.setUserDictionaryPriority(dictNum + 1);
			}
		}

		return candList;
	}

	protected MapMarkerIndexValue getAlternateBrowseLocation(
			IDataDictionary dict, int SAC, AlternateSearchTypeKey key,
			String streetFileName) throws IOException {
		// Browse index file for the given alternate search type and street file.
		IMapMarkerReadOnlyIndexFile indexFile = dict
				.getAlternateStreetBrowseIndexFile(key.getSearchType(),
						streetFileName);
		MapMarkerBrowseMultiLevelIndexKey indexKey = (MapMarkerBrowseMultiLevelIndexKey) key
				.getSearchKey();
		// The browse key inside the AlternateSearchTypeKey is given this SAC in place before
		// searching.
		indexKey.replaceSac(SAC);
		return indexFile.search(indexKey);
	}

	protected List getAlternateBrowseAddresses(AlternateSearchTypeKey[] keys,
			int[] sacList, IConstraints preferences, IDataDictionary dict,
			int debugLevel) throws DataAccessException,
			FatalDataAccessException {

		// Alternate browse addresses carry SAC, source and dictionary number; none are scored or
		// filtered.
		List browseList = new ArrayList();
		MMJDataFileMetadata metadata = null;
		int dictNum = dict.getDictionaryNumber();
		MapMarkerIndexValue value;

		for (int n = 0; n < sacList.length; n++) {
			SacFileData sac2FnEntry = dict.getSearchAreaFiles(sacList[n]);

			if (debugLevel >= 3) {
				MMJLog.getLog().debug("sac is " + sacList[n]); //$NON-NLS-1$
				MMJLog.getLog().debug("files is " + sac2FnEntry); //$NON-NLS-1$
			}

			// Areas with no files are skipped silently.
			if (sac2FnEntry == null)
				continue;

			String streetfile = sac2FnEntry.getStreetFileName();
			metadata = dict.getStreetMetadataObject();

			if (debugLevel >= 3)
				MMJLog.getLog().debug("street file name is " + streetfile); //$NON-NLS-1$

			int totalAlternateBases = keys.length;
			for (int i = 0; i < totalAlternateBases; i++) {
				if (debugLevel >= 3)
					MMJLog.getLog().debug(
							"streetbase is " + keys[i].toString()); //$NON-NLS-1$

				value = null;
				try {
					// Null means no entry for this key in this area.
					value = getAlternateBrowseLocation(dict, sacList[n],
							keys[i], streetfile);
				} catch (FileNotFoundException e) {
					// no index file for this search area: skip its remaining bases
					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Unable to find index file for: " + streetfile, //$NON-NLS-1$
								e);
					// A missing index file skips the remaining keys of this SAC without reporting
					// anything.
					break;
				} catch (IOException e) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
				}

				if (value == null)
					continue;

				SeekableDataInput file = null;

				try {
					file = dict.getStreetDataFile(streetfile, metadata);
					// Each alternate record comes back paired with its street from the same file.
					List altStreetResults = getAlternateStreetData(dict, file,
							value, metadata);

					int resultCount = (altStreetResults == null ? 0 : altStreetResults.size());

					for (int resultIndex = 0; resultIndex < resultCount; resultIndex++) {
						AlternateStreetResult altResult = (AlternateStreetResult) altStreetResults
								.get(resultIndex);
						StreetCandidateAddress street = altResult.getStreet();
						// Tags are set on the street because no priority tagging follows for
						// browse results.
						street.setSAC(sacList[n]);
						street.setFromUserDictionary(dict.isUserDictionary());
						street.setDictionaryNumber(dictNum);

						// One alternate browse address is built per record, from the street and
						// the record together.
						browseList.add(dict.getAddressFetcher()
								.makeAlternateBrowseAddress(
										street,
										altResult.getAlternateRecord(),
										file, metadata, dict, preferences));
					}
				} catch (FileNotFoundException FNFex) {
					// no street file for this search area: skip its remaining bases
					if (debugLevel >= 1)
						MMJLog.getLog().debug(
								"Unable to find street file for: " //$NON-NLS-1$
										+ streetfile, FNFex);
					// A missing street file is logged and skipped, not reported.
					break;
				} catch (IOException noDataEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, noDataEx);
				} catch (LocalizationException LEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
				} catch (MMJEDataCorruptedException MMJEDCEx) {
					throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
				} finally {
					if (file != null) {
						try {
							FileProviderFactory.getFileProvider().release(file);
						} catch (IOException IOEx) {
							// a failure to release the file is ignored
						}
					}
				}
			}
		}

		return browseList;
	}

	/**
	 * The constraints are not consulted here; subclasses may override to choose a level per
	 * request.
	 */
	protected int getDebugLevel(IConstraints constraints) {
		return DebugLevel.getDebugLevel(3);
	}

	/**
	 * With null preferences the bundle is loaded with a null locale; the loader decides which
	 * locale that means.
	 */
	protected static ResourceBundle loadBundleForLocale(
			IConstraints preferences, String file) {
		if (preferences == null) {
			return MapMarkerResourceLoader.loadForLocale(null, file);
		}
		return MapMarkerResourceLoader.loadForLocale(preferences
				.getClientLocale(), file);
	}

	/**
	 * Pairs a dictionary with its zero-based number and its search priority so the list can be
	 * sorted by priority.
	 */
	protected static final class Dictionary implements Comparable {
		private int m_dictionaryNumber;
		private int m_priority;
		private IDataDictionary m_dictionary;

		/**
		 * Private, so instances are built only by the enclosing class.
		 */
		private Dictionary(int dictionaryNumber, int priority,
				IDataDictionary dictionary) {
			m_dictionaryNumber = dictionaryNumber;
			m_priority = priority;
			m_dictionary = dictionary;
		}

		public int getDictionaryNumber() {
			return m_dictionaryNumber;
		}

		public int getPriority() {
			return m_priority;
		}

		public IDataDictionary getDictionary() {
			return m_dictionary;
		}

		@Override
		public int compareTo(Object that) {
			Dictionary thatDictionary = (Dictionary) that;
			// Lower priority value sorts first; example: priorities 1 and 3 give -2, so priority 1
			// comes first.
			return m_priority - thatDictionary.m_priority;
		}
	}

	/**
	 * Typed read-only wrapper over the sorted list's iterator; it gives no way to remove entries.
	 */
	protected static final class DictionaryIterator {
		private Iterator m_iterator;

		private DictionaryIterator(Iterator iterator) {
			m_iterator = iterator;
		}

		public boolean hasNext() {
			return m_iterator.hasNext();
		}

		public Dictionary next() {
			return (Dictionary) m_iterator.next();
		}
	}

	/**
	 * Pairs a street with the alternate data record it was read for.
	 */
	protected static final class AlternateStreetResult {
		/**
		 * Both set once in the constructor and never changed.
		 */
		private StreetCandidateAddress m_street;
		private AlternateDataRecord m_record;

		private AlternateStreetResult(StreetCandidateAddress street,
				AlternateDataRecord record) {
			m_street = street;
			m_record = record;
		}

		public StreetCandidateAddress getStreet() {
			return m_street;
		}

		public AlternateDataRecord getAlternateRecord() {
			return m_record;
		}
	}

	/**
	 * Subclasses supply the container that getCountryGeographyInfo fills.
	 */
	protected abstract ICountryGeographyInfo getCountryGeographyInfoObject();

	/*
	 * IReverseGeocodeDataManager
	 */
	/**
	 * The method to be called for reverse-geocode.
	 */
	@Override
	public IRetrievedCandidates retrieveReverseGeocodeCandidates(
	        ReverseGeocodeLocation location, IConstraints constraints) throws DataAccessRuntimeException,
	        FatalDataAccessRuntimeException {
		// The query point is converted to WGS84; every distance below is measured from this
		// converted position.
		DirectPosition position = CoordConvertor.transformPointToWGS84(
		        location.getCoordSysObject(), location.getPositionPoint());
		// Candidates from all reverse-geocode dictionaries are pooled and sorted together at the
		// end.
		List<InternalCandidateAddress> candidates = new ArrayList<InternalCandidateAddress>();
		DictionaryIterator dictIterator = getDictionariesIterator(constraints);
		while (dictIterator.hasNext()) {
			Dictionary dict = dictIterator.next();
			// Dictionaries that cannot do reverse geocoding are skipped silently.
			if (dict.getDictionary() instanceof IReverseGeocodeDataDictionary) {
				// The nearest candidate distance is tracked separately for each dictionary,
				// starting at the largest double.
				double closestCandidateDistance = Double.MAX_VALUE;
				IDataDictionary dictionary = dict.getDictionary();

				// Spatial entries near the position within the requested distance.
				List<SpatialIndexValue> indexValues = getSpatialIndexValues(
				        (IReverseGeocodeDataDictionary) dict.getDictionary(),
				        position, location.getDistanceAsLength());

				// Each entry's distance from the position to its bounds is computed once so that
				// sorting does not recompute it.
				List<WrappedSpatialIndexValue> wrappedValues = new ArrayList<WrappedSpatialIndexValue>(
				        indexValues.size());
				for (SpatialIndexValue value : indexValues) {
					wrappedValues.add(new WrappedSpatialIndexValue(value,
					        position));
				}

				Collections.sort(wrappedValues);
				for (WrappedSpatialIndexValue value : wrappedValues) {
					// Entries come nearest first, so once one's bounds lie more than 1.0 beyond
					// the closest candidate so far, the rest are skipped. Example: closest
					// candidate at 12.0; an entry at 12.8 is read, one at 13.5 ends the loop.
					if (value.getDistance() > closestCandidateDistance + 1.0)
						break;

					MMJDataFileMetadata metadata = dictionary
					        .getStreetMetadataObject();
					SeekableDataInput dataFile;
					try {
						// Each spatial entry names its own data file, which is opened per entry
						// and released in the finally block.
						dataFile = dictionary.getStreetDataFile(value
						        .getValue().getDataFileBaseName(), metadata);
					} catch (IOException IOEx) {
						// The method may only throw runtime exceptions, so checked failures are
						// wrapped in their runtime counterparts.
						throw new FatalDataAccessRuntimeException(
						        new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
					}

					try {
						List<AlternateDataRecord> alternateDataRecords = value
						        .getValue().toAlternateDataRecords();
						for (AlternateDataRecord record : alternateDataRecords) {
							AlternateStreetResult altStreetResult = getReverseGeocodeStreetData(
							        dictionary, dataFile, record, metadata);
							// The hook may return null, in which case that record is skipped.
							if (altStreetResult == null)
								continue;

							StreetCandidateAddress street = altStreetResult
							        .getStreet();
							// The street gets default constraints, while the request constraints
							// are passed to candidate building.
							street.setConstraints(new Constraints());
							street
							        .setFromUserDictionary(dictionary
							                .isUserDictionary());
							List<InternalCandidateAddress> altCandidates = dictionary
							        .getAddressFetcher()
							        .makeAlternateStreetCandidates(
							                street,
							                dataFile,
							                altStreetResult
							                        .getAlternateRecord(),
							                metadata, dictionary, constraints);
							if (altCandidates != null
							        && !altCandidates.isEmpty()) {
								for (InternalCandidateAddress candidate : altCandidates) {
									// Each candidate is stamped with the metadata's vendor code
									// and its distance from the query point.
									candidate.setVendorCode(String
									        .valueOf(metadata.getVendorCode()));
									candidate.computeDistance(position);
									candidates.add(candidate);
									// Tightening the minimum lets the loop above stop sooner on
									// later entries.
									if (closestCandidateDistance > candidate
									        .getDistance()) {
										closestCandidateDistance = candidate
										        .getDistance();
									}
								}
							}
						}
					} catch (LocalizationException LEx) {
						throw new FatalDataAccessRuntimeException(
						        new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, LEx));
					} catch (MMJEDataCorruptedException MMJEDCEx) {
						throw new FatalDataAccessRuntimeException(
						        new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx));
					} catch (IOException IOEx) {
						throw new FatalDataAccessRuntimeException(
						        new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
					} catch (DataAccessException DAEx) {
						// Non-fatal data errors become DataAccessRuntimeException; fatal ones
						// become FatalDataAccessRuntimeException.
						throw new DataAccessRuntimeException(DAEx);
					} catch (FatalDataAccessException FDAEx) {
						throw new FatalDataAccessRuntimeException(FDAEx);
					} finally {
						try {
							FileProviderFactory.getFileProvider().release(
							        dataFile);
						} catch (IOException IOEx) {
							// a failure to release the file is ignored
						}
					}

				}
			}
		}
		// One sort over every dictionary's candidates, using the reverse-geocode comparator.
		Collections.sort(candidates,
		        new InternalCandidateAddress.ReverseGeococodeCandidateComparator());

		IRetrievedCandidates result = buildRetrievedCandidates(candidates);

		// Filtering runs only when there is more than one candidate, so a single candidate is
		// returned unfiltered.
		if (result.getCandidates().size() > 1) {
			LicenseFilter filter = getLicenseFilter();
			if (filter != null) {
				result = filter.filterCandidates(result, 0);
				if (result.getCandidates().size() == 0) {
					result.setDataLicensed(false);
				}
			}
		}

		return result;
	}

	protected AlternateStreetResult getReverseGeocodeStreetData(
	        IDataDictionary dictionary, SeekableDataInput dataFile,
	        AlternateDataRecord record, MMJDataFileMetadata metadata)
	        throws IOException, DataAccessException,
	        FatalDataAccessException {
		// Overridable hook that reads the street at the record's street offset and pairs it with
		// the record; subclasses may return null to skip a record.
		try {
			return new AlternateStreetResult(dictionary.getAddressFetcher()
			        .getSingleStreet(dataFile, record.getStreetOffset(),
			                metadata), record);
		} catch (LocalizationException LEx) {
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_INVALID_REQUEST, LEx);
		} catch (MMJEDataCorruptedException MMJEDCEx) {
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, MMJEDCEx);
		}
	}

	private List<SpatialIndexValue> getSpatialIndexValues(
	        IReverseGeocodeDataDictionary dict, DirectPosition position,
	        Length distance) {
		// Drains the dictionary's spatial iterator into a list and closes it on every path.
		IRGIterator<SpatialIndexValue> rgIterator = null;
		boolean bIteratorComplete = false;
		try {
			rgIterator = dict.getStreetRGIterator(position, distance);
			if (!rgIterator.hasNext()) {
				// Returns the immutable empty list without allocating; the caller only reads it.
				return Collections.emptyList();
			}
			List<SpatialIndexValue> values = new ArrayList<SpatialIndexValue>();
			while (rgIterator.hasNext()) {
				values.add(rgIterator.next());
			}
			// Set only after every value was read, so a failure while closing is raised only on
			// the success path and never hides an earlier exception.
			bIteratorComplete = true;
			return values;
		} 
		finally {
	        if(rgIterator != null) {
	            try {
	                rgIterator.close();
	            }
	            catch(IOException IOEx) {
	                // On the early empty return, or while an exception is unwinding, a close
	                // failure is ignored.
	                if(bIteratorComplete)
	                {	
	                    throw new DataAccessRuntimeException(new DataAccessException(
	                            MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx));
	                }
	            }
	        }
	    } 
	}

	/**
	 * Spatial entry plus its precomputed distance from the query point, sortable nearest first.
	 */
	private static class WrappedSpatialIndexValue implements Comparable {
		private SpatialIndexValue m_value;
		private double m_distance;

		public WrappedSpatialIndexValue(SpatialIndexValue value,
		        DirectPosition point) {
			m_value = value;
			// Distance from the point to the entry's bounds, computed once at construction.
			m_distance = ReverseGeocodeUtils.getDistance(point, value
			        .getBounds());
		}

		public SpatialIndexValue getValue() {
			return m_value;
		}

		public double getDistance() {
			return m_distance;
		}

		@Override
		public int compareTo(Object that) {
			WrappedSpatialIndexValue thatValue = (WrappedSpatialIndexValue) that;
			// Doubles are compared explicitly rather than subtracted, because a difference cast to
			// int could lose its sign for small values.
			if (m_distance < thatValue.m_distance)
				return -1;
			else if (m_distance > thatValue.m_distance)
				return 1;
			else
				return 0;
		}
	}
}
