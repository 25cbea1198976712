package com.zalberio.mapmarker.MEX.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.IConstraints;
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

class MEXGeographicGeocodingHelperTest {

    /**
     * Only AREA3 is searchable and only the AREA4 words name an AREA3 area: each call moves on to
     * the next case, so no area lookup is run twice.
     */
    @Test
    void crossLookupHitsAreNotRepeatedWithoutArea4Keys() throws Exception {
        ParsedAddress pa = new ParsedAddress("MEX", "ES");
        AddressWord[] an3 = new AddressWord[] { new AddressWord("GUADALAJARA") };
        AddressWord[] an4 = new AddressWord[] { new AddressWord("ZAPOPAN") };
        pa.setField(FieldType.AREA_NAME_3_FIELD_TYPE, an3);
        pa.setField(FieldType.AREA_NAME_4_FIELD_TYPE, an4);
        List<String> lookups = new ArrayList<>();
        MEXGeographicGeocodingHelper helper = new MEXGeographicGeocodingHelper() {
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
                lookups.add(words[0].getWord() + " as " + type + " @" + quality);
                return words == an4 ? Collections.singletonList(new DictionaryAreaTermItem(words, type))
                        : Collections.emptyList();
            }

            @Override
            protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] words, IDataManager dm,
                    boolean perfect, GeocodeOptions o) {
                return null;
            }
        };
        GeocodeOptions options = new GeocodeOptions((IConstraints) null);
        for (int i = 0; i < 20 && helper.generateCases(null, pa, options, null); i++) {
        }
        assertEquals(new ArrayList<>(new LinkedHashSet<>(lookups)), lookups);
    }
}
