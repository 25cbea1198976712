/*
 * Builds a name-to-id lookup from the address metadata's field map, leaving out the seven place,
 * street, post code and area field types, so that the ids of the other fields can be found by
 * name. The category, sub-category and brand-name getters and getIDForKey all read this lookup and
 * yield -1 for an absent name. getKey and getAdditionalFieldsForLevel go straight to the metadata,
 * and a static helper maps a key to an external display name.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdditionalFieldInfo {

	private Map<String, Integer> additionalFieldMap;

	private AddressMetaData theMetaData;

	public static final String KEY_CATEGORY = AddressMetaData.CATEGORY_FIELD_NAME;

	public static final String KEY_SUB_CATEGORY = AddressMetaData.SUB_CATEGORY_FIELD_NAME;

	public static final String KEY_BRAND_NAME = "brand_name";

	/**
	 * Ids of the field types that the constructor skips; the set is filled once at class load and
	 * cannot be changed afterwards.
	 */
	private static Set<Integer> knownKeys;

	static {
		Set<Integer> knownKeysMap = new HashSet<Integer>();
		knownKeysMap.add(FieldType.PLACE_NAME_FIELD_TYPE.getKey());
		knownKeysMap.add(FieldType.STREET_NAME_FIELD_TYPE.getKey());
		knownKeysMap.add(FieldType.POST_CODE_FIELD_TYPE.getKey());
		knownKeysMap.add(FieldType.AREA_NAME_1_FIELD_TYPE.getKey());
		knownKeysMap.add(FieldType.AREA_NAME_2_FIELD_TYPE.getKey());
		knownKeysMap.add(FieldType.AREA_NAME_3_FIELD_TYPE.getKey());
		knownKeysMap.add(FieldType.AREA_NAME_4_FIELD_TYPE.getKey());
		knownKeys = Collections.unmodifiableSet(knownKeysMap);
	}

	/**
	 * Inverts the metadata map from id to name. If two kept ids share one name, whichever the
	 * key-set iteration reaches last overwrites the other in the HashMap.
	 */
	public AdditionalFieldInfo(AddressMetaData metaData) {
		Map<Integer, String> metaDataFieldMap = metaData.getFieldMap();
		Map<String, Integer> additionalFieldMap = new HashMap<String, Integer>();
		for (Integer id : metaDataFieldMap.keySet()) {
			if (knownKeys.contains(id)) {
				continue;
			}

			additionalFieldMap.put(metaDataFieldMap.get(id), id);

		}

		this.additionalFieldMap = Collections.unmodifiableMap(additionalFieldMap);
		theMetaData = metaData;
	}

	public String getKey(int id) {
		return theMetaData.getFieldName(id);
	}

	public int getCategoryID() {
		return getIDForKey(KEY_CATEGORY);
	}

	public int getSubCategoryID() {
		return getIDForKey(KEY_SUB_CATEGORY);
	}

	public int getBrandNameID() {
		return getIDForKey(KEY_BRAND_NAME);
	}

	public int getIDForKey(String key) {
		// The containsKey check comes first because unboxing the null that get returns for an
		// absent key would throw.
		if (!additionalFieldMap.containsKey(key)) {
			return -1;
		}
		return additionalFieldMap.get(key);
	}

	/**
	 * Returns a read-only view of the names that survived the filter.
	 */
	public Set<String> keySet() {
		return additionalFieldMap.keySet();
	}

	/**
	 * Brand name and any unlisted key go through FieldType's lookup, while category and
	 * sub-category get fixed labels; a null lookup falls back to the unknown field type's external
	 * name, so the result is never null.
	 */
	public static String getExternalNameForKey(String key) {
		String value = null;
		if (KEY_BRAND_NAME.equals(key)) {
			value = FieldType.getExternalName(KEY_BRAND_NAME);

		} else if (KEY_CATEGORY.equals(key)) {
			value = "Category";
		} else if (KEY_SUB_CATEGORY.equals(key)) {
			value = "SubCategory";
		} else {
			value = FieldType.getExternalName(key);
		}

		if (value == null) {
			value = FieldType.UNKNOWN_FIELD_TYPE.getExternalName();
		}

		return value;
	}

	public List<Integer> getAdditionalFieldsForLevel(int level) {
		return theMetaData.getAdditionalFieldsForLevel(level);
	}

}
