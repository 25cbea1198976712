/*
 * Supplies the sub-index reader for each of the three street index levels (Sac, first letter,
 * MiSoundex integer), plus a first-level Sac tree that is loaded into memory.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MapMarkerStreetIndexFileHelper implements IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper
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
                return new MapMarkerStreetReadOnlyMiSoundexIntSubIndex();
        }
        // Levels outside 0 to 2 fall out of the switch and get null.
        return null;
    }

    public ILoadableMapMarkerMultiLevelFirstLevelSubIndex getFirstLevel()
    {
        return new MapMarkerStreetLoadableFirstLevelSacSubIndex();
    }

}
