/*
 * Supplies the sub-index reader for each level of a three-level street browse index: Sac, then
 * first letter, then the browse entries.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetBrowseIndexFileHelper implements IMapMarkerReadOnlyMultiLevelIndexFileHelper
{

    public IReadOnlySubIndex getSubIndexAt(int level)
    {
        switch (level)
        {
            case (0):
                return new MapMarkerStreetReadOnlySacSubIndex();
            case (1):
                return new MapMarkerStreetReadOnlyFirstLetterSubIndex();
            case (2):
                return new MapMarkerStreetBrowseReadOnlySubIndex();
            // Levels outside 0 to 2 get null.
            default:
                return null;
        }
    }

}
