package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.util.List;

/**
 * Style information for raster grids.
 */
@PublicAPI
public interface IGridStyle extends IStyle {
    
    // Accessors:
    
    /**
     * Inflection list property accessor.
     * @return the inflection list
     */
    List<Inflection> getInflectionList();

    /**
     * Inflection list property mutator.
     * @param inflectionList the inflection list
     */
    void setInflectionList(List<Inflection> inflectionList);

    /**
     * Contrast property accessor.
     * @return the contrast
     */
    Number getContrast();

    /**
     * Contrast property mutator.
     * @param contrast the contrast (in the range 0-100)
     */
    void setContrast(Number contrast);    
    
    /**
     * Brightness property accessor.
     * @return the brightness
     */
    Number getBrightness();

    /**
     * Brightness property mutator.
     * @param brightness the brightness (in the range 0-100)
     */
    void setBrightness(Number brightness);

    /**
     * Opacity property accessor.
     * @return the opacity
     */
    Number getOpacity();

    /**
     * Opacity property mutator.
     * @param opacity the opacity (in the range 0-100)
     */
    void setOpacity(Number opacity);

    /**
     * Gray scale property accessor.
     * @return the gray scale
     */
    Boolean getGrayscale();

    /**
     * Gray scale property mutator.
     * @param grayscale the gray scale
     */
    void setGrayscale(Boolean grayscale);

    /**
     * Show hillshading property accessor.
     * @return the show hillshading flag
     */
    Boolean isShowHillshade();

    /**
     * Show hillshading property mutator.
     * @param showHillshade the show hillshading flag
     */
    void setShowHillshade(Boolean showHillshade);

    /**
     * Null color property accessor.
     * @return the null color
     */
    Color getNullColor();
 
    /**
     * Null color property mutator.
     * @param nullColor the null color
     */
    void setNullColor(Color nullColor);
    
    /**
     * Null transparent property accessor.
     * @return the null transparent flag
     */
    Boolean isNullTransparent();
 
    /**
     * Null transparent property mutator.
     * @param nullTransparent the null transparent flag
     */
    void setNullTransparent(Boolean nullTransparent);

    /**
     * Obtains a deep copy of this object.
     * @return a deep copy of this object
     */
    IGridStyle getCopy();
}
