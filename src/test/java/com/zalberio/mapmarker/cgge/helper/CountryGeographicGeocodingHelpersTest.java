package com.zalberio.mapmarker.cgge.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.BGR.helper.BGRGeographicGeocodingHelper;
import com.zalberio.mapmarker.CHN.helper.CHN_GeographicGeocodingHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MEX.helper.MEXGeographicGeocodingHelper;
import com.zalberio.mapmarker.PRT.helper.PRT_GeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The country geographic helpers with only AREA3 searchable, where only the AREA4 words name an
 * AREA3 area: each call moves on to the next case, so no area lookup is run twice.
 */
class CountryGeographicGeocodingHelpersTest {

    private final AddressWord[] an3 = new AddressWord[] { new AddressWord("CENTRE") };
    private final AddressWord[] an4 = new AddressWord[] { new AddressWord("DISTRICT") };
    private final List<String> lookups = new ArrayList<>();

    private List<DictionaryAreaTermItem> find(AddressWord[] words, FieldType type, double quality) {
        lookups.add(words[0].getWord() + " as " + type + " @" + quality);
        return words == an4 ? Collections.singletonList(new DictionaryAreaTermItem(words, type))
                : Collections.emptyList();
    }

    private void assertNoLookupRepeated(CGGEGeographicGeocodingHelper helper, String country, String language)
            throws Exception {
        ParsedAddress pa = new ParsedAddress(country, language);
        pa.setField(FieldType.AREA_NAME_3_FIELD_TYPE, an3);
        pa.setField(FieldType.AREA_NAME_4_FIELD_TYPE, an4);
        GeocodeOptions options = new GeocodeOptions((IConstraints) null);
        for (int i = 0; i < 20 && helper.generateCases(null, pa, options, null); i++) {
        }
        assertEquals(new ArrayList<>(new LinkedHashSet<>(lookups)), lookups);
    }

    @Test
    void bgrCrossLookupHitsAreNotRepeatedWithoutArea4Keys() throws Exception {
        assertNoLookupRepeated(new BGRGeographicGeocodingHelper() {
            @Override
            protected void initSacAndStreetSearchFields(IDataManager dm) {
            }

            @Override
            protected List<FieldType> getSacSearchFields() {
                return Collections.singletonList(FieldType.AREA_NAME_3_FIELD_TYPE);
            }

            @Override
            protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] words, FieldType type,
                    double quality, IDataManager dm, GeocodeOptions o) {
                return find(words, type, quality);
            }

            @Override
            protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] words, IDataManager dm,
                    boolean perfect, GeocodeOptions o) {
                return null;
            }
        }, "BGR", "BG");
    }

    @Test
    void chnCrossLookupHitsAreNotRepeatedWithoutArea4Keys() throws Exception {
        assertNoLookupRepeated(new CHN_GeographicGeocodingHelper() {
            @Override
            protected void initSacAndStreetSearchFields(IDataManager dm) {
            }

            @Override
            protected List<FieldType> getSacSearchFields() {
                return Collections.singletonList(FieldType.AREA_NAME_3_FIELD_TYPE);
            }

            @Override
            protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] words, FieldType type,
                    double quality, IDataManager dm, GeocodeOptions o) {
                return find(words, type, quality);
            }

            @Override
            protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] words, IDataManager dm,
                    boolean perfect, GeocodeOptions o) {
                return null;
            }
        }, "CHN", "ZH");
    }

    @Test
    void mexCrossLookupHitsAreNotRepeatedWithoutArea4Keys() throws Exception {
        assertNoLookupRepeated(new MEXGeographicGeocodingHelper() {
            @Override
            protected void initSacAndStreetSearchFields(IDataManager dm) {
            }

            @Override
            protected List<FieldType> getSacSearchFields() {
                return Collections.singletonList(FieldType.AREA_NAME_3_FIELD_TYPE);
            }

            @Override
            protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] words, FieldType type,
                    double quality, IDataManager dm, GeocodeOptions o) {
                return find(words, type, quality);
            }

            @Override
            protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] words, IDataManager dm,
                    boolean perfect, GeocodeOptions o) {
                return null;
            }
        }, "MEX", "ES");
    }

    @Test
    void prtCrossLookupHitsAreNotRepeatedWithoutArea4Keys() throws Exception {
        assertNoLookupRepeated(new PRT_GeographicGeocodingHelper() {
            @Override
            protected void initSacAndStreetSearchFields(IDataManager dm) {
            }

            @Override
            protected List<FieldType> getSacSearchFields() {
                return Collections.singletonList(FieldType.AREA_NAME_3_FIELD_TYPE);
            }

            @Override
            protected List<DictionaryAreaTermItem> findAreaList(AddressWord[] words, FieldType type,
                    double quality, IDataManager dm, GeocodeOptions o) {
                return find(words, type, quality);
            }

            @Override
            protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] words, IDataManager dm,
                    boolean perfect, GeocodeOptions o) {
                return null;
            }
        }, "PRT", "PT");
    }
}
