package com.zalberio.mapmarker.addressparser.AUS;

import com.zalberio.mapmarker.addressparser.keywords.KeywordStore;
import com.zalberio.mapmarker.addressparser.keywords.KeywordStoreCollection;

/**
 * AUS_KeywordStoreCollection is an extension of the generic KeywordStoreCollection
 * specifically for australian addresses. It sets up a set of KeywordStores that can be
 * used by AUS_MI_ParseRuleAdapter.
 *
 */
public class AUS_KeywordStoreCollection extends KeywordStoreCollection
{
/// ----- Members -----

	private static AUS_KeywordStoreCollection _instance;

/// ------ Methods ------

	/**
	 * Used to get a singleton instance of the AUS_KeywordStoreCollection
	 *
	 * @return AUS_KeywordStoreCollection
	 */
	public static AUS_KeywordStoreCollection getInstance()
	{
		// The lazy creation is not synchronized, so two threads calling this for the first time
		// may each build a collection.
		if(_instance==null)
			_instance = new AUS_KeywordStoreCollection();
		return _instance;
	}

	private AUS_KeywordStoreCollection()
	{
		KeywordStore store = null;

		// Init Unit Type Store
		store = createKeywordStore("unit","com/zalberio/mapmarker/addressparser/AUS/Store_UnitTypes.properties");
		// The other stores keep the priority createKeywordStore gives them. State and directional
		// get no explicit priority.
		store.setPriority(0.7);

		// Init Street Types Store
		store = createKeywordStore("street","com/zalberio/mapmarker/addressparser/AUS/Store_ThoroughfareTypes.properties");
		store.setPriority(0.9);

		// Init Building Identifiers Store
		store = createKeywordStore("building","com/zalberio/mapmarker/addressparser/AUS/Store_BuildingIdentifiers.properties");
		store.setPriority(0.7);

		// Init State Store
		store = createKeywordStore("state","com/zalberio/mapmarker/addressparser/AUS/Store_States.properties");

		// Init Direction Store
		store = createKeywordStore("directional","com/zalberio/mapmarker/addressparser/AUS/Store_Directionals.properties");

		// Street Prefix Store
		store = createKeywordStore("streetPrefix","com/zalberio/mapmarker/addressparser/AUS/Store_StreetPrefix.properties");
		// The cleaner flag and the priority are set after creation. The store names used here are
		// the keys looked up later, e.g. "street" in AUS_MI_ParseRuleAdapter.
		store.getCleaner().setCleanWithAbbreviation(true);
		store.setPriority(0.8);

		// Ordinal Store
		store = createKeywordStore("word","com/zalberio/mapmarker/addressparser/AUS/Store_Ordinal.properties");
		store.setPriority(0.8);
		store.getCleaner().setCleanWithAbbreviation(true);
	}

}
