package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.api.AutoSuggestAPI;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.utils.AutoSuggestLog;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSuggestFactory {
	private final static Logger LOG = LoggerFactory.getLogger(AutoSuggestFactory.class);

	public static AutoSuggestAPI getInstance(String country, int type) {
		AutoSuggestFactorySettingsProvider provider = AutoSuggestFactorySettingsProvider.getInstance();
		// A type of 0 means every type, replaced by the value with all 16 low bits set.
		if (type == 0) {
			type = 65535;
		}

		if (country == null) {
			country = provider.getDefaultCountry();
		}

		List<WrapperDataInfo> handlers = provider.getUsableDictionaryWrappersForCountry(country, type, null);
		if (handlers.isEmpty()) {
			AutoSuggestLog.getLog().debug("unable to find any handlers");
			return null;

		}

		// Returns null rather than an empty wrapper when no handler matches.
		return new CompositeWrapper(handlers);
	}

	/**
	 * Returns the list of instances usable for the given country and constraints.
	 * 
	 * @param country
	 *            the country code to search for. May be null meaning search for all country instances
	 * @param constraints
	 *            the search constraints (origin, bounding box, search type)
	 * @return a list of instances to perform the address search with.
	 */
	public static List<AutoSuggestAPI> getInstanceList(String country, IAutoSuggestConstraints constraints) {

		AutoSuggestFactorySettingsProvider provider = AutoSuggestFactorySettingsProvider.getInstance();

		List<AutoSuggestAPI> instanceList = new ArrayList<AutoSuggestAPI>();

		DirectPosition origin = null;
		BoundingBox boundingBox = null;
		// Without constraints, or with search type 0, the type defaults to 124, the combined 0x7c
		// flags.
		int type = 124;
		if (constraints != null) {
			origin = constraints.getOriginPointWGS84();

			boundingBox = constraints.getBoundingBoxWGS84();
			int searchType = constraints.getSearchType();
			if (searchType != 0)
				type = searchType;
		}

		boolean hasOrigin = origin != null && !(origin.getX() == 0 && origin.getY() == 0);
		// A search distance counts only when a non-zero origin exists; constraints is not null
		// here since hasOrigin requires an origin taken from it.
		boolean hasDistanceBounds = hasOrigin && constraints.getSearchDistance() != 0;
		boolean hasBoundingBox = boundingBox != null && !boundingBox.isEmpty();

		// When no country specified try to use the default
		if (StringUtils.isEmpty(country) && !hasOrigin && !hasBoundingBox) {
			country = provider.getDefaultCountry();
		}
		String localCountry = country;
		// Search type 125 forces the country code "XWG" regardless of the given country.
		if (constraints != null && constraints.getSearchType() == 125) {
			localCountry = "XWG";
		}

		List<WrapperDataInfo> handlers = null;

		if (localCountry == null)
			handlers = getHandlersForCountry(null, origin, boundingBox, type, provider, constraints);
		else {
			// Instances are filtered by extent only when a distance or a non-empty box narrows the
			// search; otherwise every instance for the country is used.
			if (hasDistanceBounds || hasBoundingBox) {
				/*
				 * look for the instances configured for the country matching to the bounds and origin.
				 */
				handlers = getHandlersForCountry(localCountry, origin, boundingBox, type, provider, constraints);
			} else {
				handlers = provider.getUsableDictionaryWrappersForCountry(localCountry, type, constraints);
			}

		}

		/* We will add the handler to the instance list */
		if (!handlers.isEmpty()) {
			instanceList.add(new CompositeWrapper(handlers));
		}

		// When nothing matched, the default country is tried, or any configured instance when no
		// default exists.
		if (instanceList.isEmpty()) {
			/*
			 * Lets use the default country as fallback
			 */
			String defaultCountry = provider.getDefaultCountry();

			if (defaultCountry != null) {
				handlers = provider.getUsableDictionaryWrappersForCountry(defaultCountry, type, constraints);
			} else {
				/*
				 * Use any configured instances.
				 */
				handlers = provider.getUsableConfiguredDictionaryWrappers(type, constraints);
			}

			if (handlers != null && !handlers.isEmpty()) {
				instanceList.add(new CompositeWrapper(handlers));
			}
		}

		if (instanceList.isEmpty()) {
			LOG.info("no handlers found!");
		}
		// May be empty but is never null.
		return instanceList;
	}

	/**
	 * This will return the list of wrappers which operate in the given bounds.
	 * 
	 * @return list of wrappers which operate in the given bounds
	 */
	private static List<WrapperDataInfo> getHandlersForCountry(String country, DirectPosition origin, BoundingBox boundingBox, int type,
			AutoSuggestFactorySettingsProvider provider, IAutoSuggestConstraints constraints) {

		List<WrapperDataInfo> handlers = new ArrayList<WrapperDataInfo>();

		// As elsewhere, an origin at (0,0) is treated as missing.
		boolean bNoOrigin = origin == null || (origin != null && origin.getX() == 0 && origin.getY() == 0);

		List<WrapperDataInfo> wrappers;
		if (country == null)
			wrappers = provider.getUsableConfiguredDictionaryWrappers(type, constraints);
		else
			wrappers = provider.getUsableDictionaryWrappersForCountry(country, type, constraints);

		if (wrappers == null)
			return handlers;

		for (WrapperDataInfo wrapperDataInfo : wrappers) {
			Rectangle countryExtent = wrapperDataInfo.getHandler().getExtent();
			// A wrapper is kept when its extent contains the origin, when there is neither origin
			// nor box, or when its extent meets a box that is not a single point. A (0,0) origin
			// can still match an extent that contains it.
			if ((origin != null && countryExtent.pointInRect(origin.getX(), origin.getY())) || (bNoOrigin && boundingBox == null)
					|| (boundingBox != null && !boundingBox.isPoint() && countryExtent.intersects(boundingBox))) {
				handlers.add(wrapperDataInfo);
			}
		}

		if (handlers.isEmpty()) {
			AutoSuggestLog.getLog().debug("unable to find any handlers");
		}

		return handlers;
	}

}
