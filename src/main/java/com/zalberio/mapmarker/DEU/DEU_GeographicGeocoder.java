/*
 * Retries geographic geocoding by rewriting the parsed search address until the core geocoder
 * returns close candidates or the rewrite cases run out. The public entry point builds
 * originalAddress from the handler's parsed address and copies any ORIGINAL_SINGLE_LINE custom
 * string into the additional fields of the first parsed address. It then calls the recursive
 * overload, which delegates to CoreGeographicGeocoder and, on zero close candidates, has
 * generateNewCase edit the handler's parsed address. m_currentCase carries state between calls; it
 * only increases, so each case is tried at most once per instance and the recursion stops after
 * six cases.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.utils.StringWithTokens;

import org.apache.commons.lang3.StringUtils;

/**
 * Geographic geocoding for DEU plugin.
 */
public final class DEU_GeographicGeocoder implements IGeographicGeocoder {
	private IGeographicGeocoder m_GeographicGeocoder = new CoreGeographicGeocoder();


	/**
	 * Index of the next rewrite case in generateNewCase; 6 or more reaches the default branch.
	 */
	protected int m_currentCase = 0;

	public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
		Address originalAddress = new AddressImpl(constraints.getHandler().getParsedAddress());

		if (constraints.containsCustomObjectKey("ORIGINAL_SINGLE_LINE")) {
			String orig = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
			if (!StringUtils.isEmpty(orig)) {
				// Stored under the key that cases 0 and 4 of generateNewCase read back from the
				// parsed address's additional fields.
				constraints.getHandler().getParsedAddressArray()[0].getAdditionalFields().put("ORIGINAL_SINGLE_LINE", orig);
			}
		}

		return geocodeGeographic(constraints, originalAddress, true);
	}

	/**
	 * With tryagain false on entry, no geocoding runs and the empty GeocodeResult created below is
	 * returned; the public overload always passes true.
	 */
	public GeocodeResult geocodeGeographic(IConstraints constraints, Address originalAddress, boolean tryagain) throws MapMarkerInternalException, MMInternalFatalException {
		GeocodeResult geoResult = new GeocodeResult();
		if (tryagain) {
			geoResult = m_GeographicGeocoder.geocodeGeographic(constraints);

			// Only close candidates count, so a result holding just non-close candidates still
			// triggers the next rewrite case.
			if (geoResult.getNumberCloseCandidates() == 0) {
				tryagain = generateNewCase(constraints, originalAddress);
			} else {
				tryagain = false;
			}
		}

		if (tryagain) {
			return geocodeGeographic(constraints, originalAddress, tryagain);
		} else {
			return geoResult;
		}
	}

	/**
	 * Adjusts the parsed search address for the next retry; each call moves on to the
	 * next rewriting case and falls through to later cases when one does not apply.
	 */
	public boolean generateNewCase(IConstraints constraints, Address originalAddress) {
		// A case that does not apply has no break and falls through to the next, incrementing
		// m_currentCase again, so one call can skip several cases; cases 1, 2, 3 and 5 read
		// originalAddress, while every edit goes to the handler's parsed address.
		boolean tryAgain = false;
		Address searchParsedAddress = constraints.getHandler().getParsedAddress();
		{//search params
			switch (m_currentCase) {
				case 0: {
					m_currentCase++;
					String single = searchParsedAddress.getAdditionalFields() == null ? null : (String) searchParsedAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE");
					if (single != null) {
						int dashIdx = single.indexOf('-');
						if (dashIdx > 0) {
							int spaceIdx = single.indexOf(' ');
							// Example: "A B-C" gives spaceIdx 1 and dashIdx 3, so AreaName3
							// becomes "A B" and AreaName1 becomes "C"; a dash before any space
							// skips the case.
							if (spaceIdx > 0 && spaceIdx < dashIdx) {
								searchParsedAddress.setAreaName3(single.substring(0, dashIdx));
								searchParsedAddress.setAreaName1(single.substring(dashIdx + 1));
								tryAgain = true;
								break;
							}
						}
					}
				}
				case 1: {
					m_currentCase++;
					String probableAn3 = originalAddress.getAreaName1();
					if (!StringUtils.isEmpty(probableAn3)) {
						searchParsedAddress.setAreaName3(probableAn3);
						tryAgain = true;
						break;
					}
				}

				case 2: {
					m_currentCase++;
					String areaName3 = originalAddress.getAreaName3();
					if (areaName3 != null) {
						String[] token = areaName3.split(" ");
						// At least three words are needed so a name remains; for "X Y" followed by
						// two trailing words, only those two words are scored, and above 0.85
						// AreaName3 becomes "X Y".
						if (token.length > 2) {
							int last = token.length - 1;
							StringBuilder sb = new StringBuilder(token[last - 1]);
							sb.append(' ');
							sb.append(token[last]);

							StringScorer scorer = ((ICoreStreetGeocoder) constraints.getHandler()).getScoringHelper().makeStringScorer();
							double score = scorer.scoreString(sb.toString(), "GEMEINDEFREIES GEBIET");
							if (score > 0.85d) {
								sb = new StringBuilder(token[0]);
								for (int i = 1; i < last - 1; i++) {
									sb.append(' ').append(token[i]);
								}
								searchParsedAddress.setAreaName3(sb.toString());
								tryAgain = true;
								break;
							}
						}
					}
				}
				case 3: {
					m_currentCase++;
					String areaName3 = originalAddress.getAreaName3();
					if (!StringUtils.isEmpty(areaName3)) {
						String[] token = areaName3.split("-");
						// "A-B" sets AreaName4 to "A" and AreaName3 to "B"; "A-B-C" splits into
						// three parts and falls through.
						if (token.length == 2) {
							searchParsedAddress.setAreaName4(token[0]);
							searchParsedAddress.setAreaName3(token[1]);
							tryAgain = true;
							break;
						}
					}
				}
				case 4: {
					m_currentCase++;

					boolean singeLine = searchParsedAddress.getAdditionalFields().get("ORIGINAL_SINGLE_LINE") != null;
					String AN3 = searchParsedAddress.getAreaName3();
					String main = searchParsedAddress.getMainAddress();
					StringWithTokens mainToks = main != null ? new StringWithTokens(main) : null;

					boolean noType = searchParsedAddress.getPostThoroughfareType() == null
							&& searchParsedAddress.getPreThoroughfareType() == null;

					// For single-line input with no AreaName3, no thoroughfare type and a
					// one-token main address, that token is taken as the town and the main address
					// is cleared.
					if (singeLine && AN3 == null && noType && mainToks != null && mainToks.size() == 1) {
						searchParsedAddress.setAreaName3(mainToks.getFirstToken());
						searchParsedAddress.setMainAddress(null);
						tryAgain = true;
						break;
					}
				}

				case 5: {
					m_currentCase++;

					String probableAn3 = originalAddress.getAreaName1();
					if (!StringUtils.isEmpty(probableAn3)) {
						{
							// Keeps the first word, so "X Y" sets AreaName3 to "X"; a one-word
							// value has no space and falls through to default.
							probableAn3 = probableAn3.trim();
							int idx = probableAn3.indexOf(' ');
							if (idx > 0) {
								searchParsedAddress.setAreaName3(probableAn3.substring(0, idx));
								tryAgain = true;
								break;
							}
						}
					}
				}

				default: {
					tryAgain = false;
				}
			}
		}

		return tryAgain;
	}
}
