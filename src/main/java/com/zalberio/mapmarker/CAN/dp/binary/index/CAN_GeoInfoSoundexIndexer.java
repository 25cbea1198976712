package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;

/**
 * Extends the base GeoInfoSoundexIndexer so that the Soundex key of the
 * city name is prefaced with the province information.
 */
public class CAN_GeoInfoSoundexIndexer
    extends GeoInfoSoundexIndexer {

    /**
     * Replaces the Soundexer the base class sets up, so every key from this indexer uses the
     * Canadian rules.
     */
    public CAN_GeoInfoSoundexIndexer() {

        super();

        /*
         * use the Canadian version of Soundex
         */
        sndx = new CAN_EnglishSoundex();
    }

    /**
     * Returns the distinct keys for one item. The list is empty for a null item and for a
     * country-level item with precision 0.
     */
    protected ArrayList makeKeys(GeoInfoDataItem item,
                                 MMJComplexDataFileMetadata metadata)
        throws DataCreationException {

        ArrayList list = new ArrayList();

        if(item == null) {
            /*
             * nothing to do
             */
            return list;
        }

        // A precision of -1 means no precision byte was present, so such an item is not treated as
        // country level.
        int           precision     = -1;
        String        prov          = null;
        String        city          = null;
        String        altCity       = null;
        StringWithTokens altCityTokens = null;


        try {
            if(item.hasByte(0)) {
                precision =
                (int) GenericDataItemAccessor.getDataByte(0,
                                                          item);
            }

            if(precision == 0) {
                /*
                 * if it's country level, return an empty list.
                 */
                return list;
            }

            /*
             * now retrieve the state or province
             */
            if(item.hasByte(1)) {
                // A province held as byte 1 is an index into frequent-string table 0. A province
                // held as string 0 is used only when that byte is absent.
                prov =
                    metadata.getFrequentStrings().getFrequentString(0,
                        (int) GenericDataItemAccessor.getDataByte(1,
                                                                  item));
            }
            else if(item.hasString(0)) {
                /*
                 * otherwise the province is stored as a name.
                 */
                prov = item.getString(0);
            }

            if(item.hasString(2)) {
                /*
                 * retrieve the city
                 */
                city = item.getString(2);
            }

            if(item.hasString(6)) {
                /*
                 * alternate city names are stored as a string with a ';'
                 * delimiter.
                 */
                altCity = item.getString(6);
                // Each ';'-separated alternate name below gets its own key under the same
                // province.
                altCityTokens = new StringWithTokens(altCity, ";");
            }

            if(prov != null && city != null) {
                /*
                 * if you have the province and city name then
                 * create a key with the typical Soundexer
                 */
                CAN_GeoSoundexKey key = new CAN_GeoSoundexKey(prov,
                    (MiSoundexKey) sndx.getSoundex(city));

                // The list.contains check relies on CAN_GeoSoundexKey equality, so two names with
                // the same Soundex code yield a single key.
                if(!list.contains(key)) {
                    /*
                     * first make sure that a duplicate key isn't added.
                     * and add it to the list
                     */
                    list.add(key);
                }

                // Alternate names are keyed only when a main city exists, because this branch
                // needs both province and city.
                if(altCity != null) {
                    /*
                     * add a key for each alternative city name.
                     */
                    for(int i = 0; i < altCityTokens.size(); i++) {
                        key = new CAN_GeoSoundexKey(prov,
                            (MiSoundexKey) sndx.getSoundex(altCityTokens.getToken(i)));

                        if(!list.contains(key)) {
                            /*
                             * first make sure that a duplicate key isn't added.
                             * and add it to the list
                             */
                            list.add(key);
                        }
                    }
                }
            }
            else if(prov != null) {
                /*
                 * only the province is known: key it with an empty Soundex.
                 */
                MiSoundexKey dummyKey = new MiSoundexKey();
                // A zero first char with a numeric value of 0 marks a province-only key, so a
                // province lookup can find it without a city.
                dummyKey.setFirstChar('\0');
                dummyKey.setNumericValue(0);

                CAN_GeoSoundexKey provKey =
                new CAN_GeoSoundexKey(prov, dummyKey);

                if(!list.contains(provKey)) {
                    list.add(provKey);
                }
            }
        }
        catch(LocalizationException LEx) {
            // The checked exceptions are wrapped so callers handle a single failure type.
            throw new DataCreationException(LEx);
        }
        catch(MMJETypeArraySizeExceededException MMJETypeASEEx) {
            throw new DataCreationException(MMJETypeASEEx);
        }

        return list;
    }
}
