/*
 * Fans one address suggestion request out over a list of per-dataset handlers and merges their
 * answers. The constructor gives each WrapperDataInfo a CurrentSearchInfo with its own
 * AddressSearchWrapper. suggest then adjusts the constraints, and searchAddress runs every
 * eligible handler and stores each result on its CurrentSearchInfo. A SearchResultCollator
 * combines those stored results; while the total is below the maximum, searchMoreAddresses asks
 * the wrappers for more and the collator combines again. findNearestPOIs instead runs
 * point-distance searches over the handlers left after language preferences are applied.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.IDictionarySearchPriority;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.exception.SuggestFailureException;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.LongLatBox;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeWrapper implements AutoSuggestAPI {
  private static final Logger LOG = LoggerFactory.getLogger(CompositeWrapper.class.getName());
  /**
   * Holds one entry per constructor argument, in list order. Each entry's result is replaced by
   * every searchAddress call and read back by the collator, so this state carries from one search
   * into the next.
   */
  List<CurrentSearchInfo> handlers = new ArrayList<CurrentSearchInfo>();

  /**
   * The order of the given list becomes the order in which handlers are searched and added to the
   * collator.
   */
  public CompositeWrapper(List<WrapperDataInfo> autosuggestHandlers) {
    for (WrapperDataInfo info : autosuggestHandlers) {
      CurrentSearchInfo currentSearchInfo = new CurrentSearchInfo(info);
      currentSearchInfo.setWrapper(new AddressSearchWrapper(info.getHandler()));
      handlers.add(currentSearchInfo);
    }
  }

  @Override
  public ISuggestedCandidates suggest(String searchText, IAutoSuggestConstraints constraints) throws SuggestFailureException {
    // With a null country, canSearchCountry lets every handler take part.
    return suggest(searchText, null, constraints);
  }

  @Override
  public ISuggestedCandidates suggest(String searchText, String country, IAutoSuggestConstraints constraints)
      throws SuggestFailureException {
    // Null text gives a null result, not an empty candidate list.
    if (searchText == null) {
      return null;
    }

    // The text becomes the main address of an AddressImpl, so every text entry point ends in the
    // Address overload below.
    AddressImpl address = new AddressImpl();
    address.setMainAddress(searchText);
    address.setCountry(country);

    return suggest(address, constraints);
  }

  @Override
  public ISuggestedCandidates suggest(Address address, IAutoSuggestConstraints constraints) throws SuggestFailureException {
    if (address == null) {
      return null;
    }

    // Changes below are made on a new AutoSuggestConstraints built from the caller's constraints,
    // not on the object passed in.
    if (constraints == null) {
      constraints = new AutoSuggestConstraints();
    } else {
      constraints = new AutoSuggestConstraints(constraints);
      BoundingBox boundingBox = constraints.getBoundingBoxWGS84();
      // With no bounding box given, a box is built from origin and distance: a zero-size box at
      // the origin is buffered by the distance, expressed as longitude and latitude degree deltas
      // at that origin, and set as the search box.
      if (boundingBox == null) {
        DirectPosition origin = constraints.getOriginPointWGS84();
        double distanceFromOrigin = constraints.getSearchDistance();
        IAutoSuggestConstraints.DistanceUnits units = constraints.getUnits();

        // An origin at exactly 0,0 counts as unset, and the distance must be positive; otherwise
        // no box is set and the constraints are used as given.
        if ((origin != null) && (origin.getX() != 0 || origin.getY() != 0.0) && (distanceFromOrigin > 0.0)) {

          LongLatBox box = new LongLatBox(origin.getX(), origin.getY(), origin.getX(), origin.getY());

          DirectPosition longLatDelta = GeomUtil.calcDeltaLongLatDegrees(distanceFromOrigin, units, origin);
          box.buffer(longLatDelta);

          boundingBox = new BoundingBox(box.getWest(), box.getSouth(), box.getEast(), box.getNorth());
          constraints.setBoundingBox(boundingBox);
        }
      } else {
        // An explicit box wins, so the search distance is zeroed and only the box limits the
        // search.
        constraints.setSearchDistance(0);
      }
    }

    // Run search
    if (LOG.isDebugEnabled()) {
      LOG.debug("suggest('" + address.getMainAddress() + "')");
    }
    // search over all the maps we have and combine the results.
    SearchResultCollator collatedResults = searchAddress(address, constraints);
    SuggestedCandidates candidateList = collatedResults.combine(address);
    if (LOG.isDebugEnabled()) {
      StringBuilder sb = new StringBuilder();
      sb.append("suggest('");
      sb.append(address.getMainAddress());
      sb.append("'): found [");
      for (int i = 0; i < candidateList.getCount(); i++) {
        sb.append(" '");
        sb.append(candidateList.getCandidateAt(i).getFormattedString());
        sb.append("'");
      }
      sb.append(" ]");
      LOG.debug(sb.toString());
    }
    // look for more if we can
    boolean bFoundMore = true;
    // Repeats until either the candidate count reaches the maximum or a round in which no handler
    // grew. For example, with a maximum of 10 and 6 combined candidates, one round in which any
    // handler's count rises sets bFoundMore and triggers a recombine; a round with no growth ends
    // the loop even below 10.
    while (bFoundMore && candidateList.getCount() < constraints.getMaxCandidates()) {
      // searchMoreAddresses() lets each handler's wrapper fetch more results
      // It will return true if it was able to get more results
      bFoundMore = searchMoreAddresses(address, constraints);
      if (bFoundMore) {
        // combine() relies on the handlers' current results
        // so tell it to combine again
        candidateList = collatedResults.combine(address);
      }
    }
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("suggest('" + address.getMainAddress() + "'): found " + candidateList.getCount() + " candidate(s) (final)");
    }

    // The final candidates are copied into a plain list so the collator can recalculate formatted
    // fields over exactly the candidates being returned, and a new SuggestedCandidates is wrapped
    // around that list.
    if (candidateList != null) {
		int suggestedCandidateCount = candidateList.getCount();
		List<ISuggestedCandidate> newcandidateList = new ArrayList<ISuggestedCandidate>();
		for (int i = 0; i < suggestedCandidateCount; i++) {
			newcandidateList.add(candidateList.getCandidateAt(i));
		}
		collatedResults.reCalculateFormattedFields(newcandidateList);
		candidateList = new SuggestedCandidates(newcandidateList);
	}
    return candidateList;
  }

  /**
   * Each handler that passes the country filter and the dictionary priority filter is searched
   * with its own constraints. A non-null result is stored on the handler's CurrentSearchInfo and
   * added to the collator. A null result leaves the handler out of the collator but keeps whatever
   * result was stored earlier.
   */
  protected SearchResultCollator searchAddress(Address address, IAutoSuggestConstraints constraints) throws SuggestFailureException {
    if (LOG.isDebugEnabled()) {
      LOG.debug("searchAddress('" + address.getMainAddress() + "')");
    }
    SearchResultCollator collator = new SearchResultCollator(constraints);
    
    IDictionarySearchPriority searchPriority = constraints.getDictionarySearchPriority(); 
        
    for (CurrentSearchInfo info : handlers) {
      // Built fresh for each handler, so the "XWG" adjustments below don't carry over to later
      // handlers.
      AutoSuggestConstraints localConstraints = new AutoSuggestConstraints(constraints);
      if (!canSearchCountry(address, info)) {
        continue;
      }
      // For handlers whose country is "XWG", area compression is turned off and HARD_MATCH or
      // SOFT_MATCH fuzzy matching drops to NONE; other fuzzy modes stay as they are.
      if ("XWG".equals(info.getDataInfo().getCountry())) {
        if (localConstraints.isCompressAreaResults()) {
          localConstraints.setCompressAreaResults(false);
        }
        if ((localConstraints.getFuzzyMatchMode() == IAutoSuggestConstraints.FuzzyMatchMode.HARD_MATCH) || (localConstraints.getFuzzyMatchMode() == IAutoSuggestConstraints.FuzzyMatchMode.SOFT_MATCH)) {
          localConstraints.setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode.NONE);
        }
      }

      String dataKey = info.getDataInfo().getDictionaryKey();
      // Without a priority object, every dictionary is searched; with one, dictionaries it reports
      // unavailable are skipped.
      if (searchPriority != null) {
      	if (!searchPriority.isDictionaryAvailableForSearch(dataKey)) {
      		continue;
      	}          
      }
      
      IWrappedSearchResult result = info.getWrapper().searchAddress(address, localConstraints);
      if (result != null) {
        info.setResult(result);
        collator.add(info);
      }
    }
    if (LOG.isDebugEnabled()) {
      StringBuilder sb = new StringBuilder("searchAddress('");
      sb.append(address.getMainAddress());
      sb.append("'): found [");
      for (CurrentSearchInfo info : collator.getResults()) {
        if (info.getResult() != null && info.getResult().getResultIterator() != null) {
          Iterator<SimpleAddress> iter = info.getResult().getResultIterator();
          while (iter.hasNext()) {
            SimpleAddress addr = iter.next();
            sb.append(" '" + addr + "'");
          }
        }
      }
      sb.append(" ]");
      LOG.debug(sb.toString());
    }
    return collator;
  }

  /**
   * Checks whether the handler's data covers the country of the input address,
   * either directly or through its comma separated supported countries.
   */
  private boolean canSearchCountry(Address address, CurrentSearchInfo searchInfo) {
    String inputCntry = address.getCountry();
    // An empty input country matches every handler.
    if (MMUtils.isEmpty(inputCntry)) {
      return true;
    }
    // The first test ignores case, but the supported-countries checks use contains and so are
    // case-sensitive. For example, input "BE" matches a list ",FR,BE," through ",BE,", and a list
    // "FR,BE" through ",BE".
    return (inputCntry.equalsIgnoreCase(searchInfo.getDataInfo().getCountry()) 
        || (searchInfo.getDataInfo().getHandler().getAddressMetaData().getSupportedCountries() != null 
              && (searchInfo.getDataInfo().getHandler().getAddressMetaData().getSupportedCountries().contains(',' + inputCntry + ',')
                   || searchInfo.getDataInfo().getHandler().getAddressMetaData().getSupportedCountries().contains(',' + inputCntry)
                   || searchInfo.getDataInfo().getHandler().getAddressMetaData().getSupportedCountries().contains(inputCntry + ','))));
  }

  /**
   * Applies the same country, priority and "XWG" rules as searchAddress. It returns true if any
   * handler's wrapper reports more candidates than that handler had before the call, which is what
   * keeps the loop in suggest going.
   */
  protected boolean searchMoreAddresses(Address address, IAutoSuggestConstraints constraints) {
    IDictionarySearchPriority searchPriority = constraints.getDictionarySearchPriority();
    boolean moreCandidatesFound = false;
    for (CurrentSearchInfo info : handlers) {
      if (!canSearchCountry(address, info)) {
        continue;
      }
      
      String dataKey = info.getDataInfo().getDictionaryKey();
      if (searchPriority != null) {
      	if (!searchPriority.isDictionaryAvailableForSearch(dataKey)) {
      		continue;
      	}          
      }
      
      // The baseline is the stored result's count. For a handler with no stored result, the
      // baseline is the maximum, so that handler counts as growing only if it returns more than
      // the maximum. For example, a stored count of 4 followed by a returned 7 counts as more
      // found.
      int numCandidates = (info.getResult()!=null) ? info.getResult().getCandidateCount() : constraints.getMaxCandidates();
      AutoSuggestConstraints localConstraints = new AutoSuggestConstraints(constraints);
      if ("XWG".equals(info.getDataInfo().getCountry())) {
        if (localConstraints.isCompressAreaResults()) {
          localConstraints.setCompressAreaResults(false);
        }
        if ((localConstraints.getFuzzyMatchMode() == IAutoSuggestConstraints.FuzzyMatchMode.HARD_MATCH) || (localConstraints.getFuzzyMatchMode() == IAutoSuggestConstraints.FuzzyMatchMode.SOFT_MATCH)) {
          localConstraints.setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode.NONE);
        }
      }
      // The CurrentSearchInfo itself is passed to the wrapper, and the count it returns is
      // compared with the baseline above.
      int numNewCandidates = info.getWrapper().searchMoreAddresses(address, localConstraints, info);
      if(numNewCandidates > numCandidates) {
        // found some more
        moreCandidatesFound = true;
      }
    }
    if (LOG.isDebugEnabled()) {
      LOG.debug("searchMoreAddresses('" + address.getMainAddress() + "'): done");
    }
    return moreCandidatesFound;
  }
  
  @Override
  public ISuggestedCandidates findNearestPOIs(IAutoSuggestConstraints constraints) throws SuggestFailureException {
    return findNearestPOIs(null, constraints);
  }

  @Override
  public ISuggestedCandidates findNearestPOIs(String country, IAutoSuggestConstraints constraints) throws SuggestFailureException {
    List<ISuggestedCandidate> candidateList = new ArrayList<ISuggestedCandidate>();
    ISuggestedCandidates candidates = new SuggestedCandidates(candidateList);
    int maximum = constraints.getMaxCandidates();
    DirectPosition origin = constraints.getOriginPoint();
    double searchDistance = constraints.getSearchDistance();
    if (searchDistance > 0) {
      searchDistance = GeomUtil.convertToMeters(searchDistance, constraints.getUnits());
    }
    List<CurrentSearchInfo> preferredHandlers = applyLanguagePrefs(constraints, handlers);
    if (origin != null) {
      for (CurrentSearchInfo info : preferredHandlers) {
        WrapperDataInfo wdi = info.getDataInfo();
        // Handlers from another country are skipped, and the search goes on with the next handler.
        if (country != null && !wdi.getCountry().equals(country)) {
          continue;
        }
        List<SimpleAddress> addresses = new ArrayList<SimpleAddress>();
        addresses.addAll(info.getWrapper().doPointDistanceSearch(origin, searchDistance, maximum));
        AddressMetaData metaData = wdi.getHandler().getAddressMetaData();
        AdditionalFieldInfo afi = new AdditionalFieldInfo(metaData);
        // No search text exists here, so each candidate is built against an Address whose main
        // address is one space, with client priority -1.
        Address fakeInput = new AddressImpl();
        fakeInput.setMainAddress(" ");
        for (SimpleAddress addr : addresses) {
          candidateList.add(new SuggestedCandidate(fakeInput, addr, constraints, wdi.getType(), wdi.getCountry(), afi, metaData.getDataName(), -1, metaData.isCustomData(), null));
        }
      }
    }
    return candidates;
  }
  
  /**
   * With zero or one handler, the given list is returned unchanged. Otherwise, handlers without a
   * language come first, and the rest are grouped by country, then by language. For each country,
   * the handlers in the preferred language are taken. If that language is missing: with no
   * preference, all non-English handlers are taken; with a preference, only English ones. For
   * example, a country with "en" and "fr" data gives "fr" for a French locale, "en" for a German
   * locale, and "fr" with no locale.
   */
  private List<CurrentSearchInfo> applyLanguagePrefs(IAutoSuggestConstraints c, List<CurrentSearchInfo> handlerList) {
    List<CurrentSearchInfo> preferredHandlers = handlerList;
    if (handlerList.size() > 1) {
      String preferredLanguage = null;
      Locale locale = c.getLocale();
      if (locale != null) {
        preferredLanguage = locale.getLanguage();
      }
      // A null locale or language becomes "", so the containsKey and length tests below need no
      // null checks.
      if (preferredLanguage == null) {
        preferredLanguage = "";
      }
      preferredHandlers = new ArrayList<CurrentSearchInfo>();

      Map<String, Map<String, List<CurrentSearchInfo>>> dataSets = new HashMap<String, Map<String, List<CurrentSearchInfo>>>();
      for (CurrentSearchInfo handler : handlerList) {
        String language = handler.getDataInfo().getHandler().getAddressMetaData().getLanguage();
        if (language != null && !language.isEmpty()) {
          String country = handler.getDataInfo().getCountry();
          if (dataSets.containsKey(country)) {
            Map<String, List<CurrentSearchInfo>> languages = dataSets.get(country);
            if (languages.containsKey(language)) {
              languages.get(language).add(handler);
            } else {
              List<CurrentSearchInfo> handlers = new ArrayList<CurrentSearchInfo>();
              handlers.add(handler);
              languages.put(language, handlers);
            }
          } else {
            Map<String, List<CurrentSearchInfo>> newLanguages = new HashMap<String, List<CurrentSearchInfo>>();
            List<CurrentSearchInfo> handlers = new ArrayList<CurrentSearchInfo>();
            handlers.add(handler);
            newLanguages.put(language, handlers);
            dataSets.put(country, newLanguages);
          }
        } else {
          preferredHandlers.add(handler);
        }
      }

      // Countries are visited in HashMap order, so the relative order of country groups does not
      // follow the input order.
      for (Map<String, List<CurrentSearchInfo>> langMap : dataSets.values()) {
        if (langMap.containsKey(preferredLanguage)) {
          preferredHandlers.addAll(langMap.get(preferredLanguage));
        } else {
          if (preferredLanguage.length() == 0) {
            for (String language : langMap.keySet()) {
              if (!language.equals(Locale.ENGLISH.getLanguage())) {
                preferredHandlers.addAll(langMap.get(language));
              }
            }
          } else {
            for (String language : langMap.keySet()) {
              if (language.equals(Locale.ENGLISH.getLanguage())) {
                preferredHandlers.addAll(langMap.get(language));
              }
            }
          }
        }
      }
    }
    return preferredHandlers;
  }
}
