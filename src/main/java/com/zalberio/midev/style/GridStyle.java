/*
 * Holds the display settings for a raster grid: an inflection list, contrast, brightness, opacity,
 * grayscale, hillshade and null-cell colour and transparency flags. Every field may be null, and
 * the setters store whatever reference they are given. equals and hashCode cover the same eight
 * fields, and each treats a null field as a value of its own. getCopy goes through the private
 * copy constructor.
 */
package com.zalberio.midev.style;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Style information for raster grids.
 */
public final class GridStyle implements IGridStyle {
    
    // Class Fields:
    
    private List<Inflection> m_inflectionList = new ArrayList<Inflection>();
    private Number m_contrast;
    private Number m_brightness;
    private Number m_opacity;
    private Boolean m_grayscale;
    private Boolean m_showHillshade;
    private Color m_nullColor;
    private Boolean m_nullTransparent;
    
    // Constructor:
    
    /**
     * Constructor.
     */
    public GridStyle() {
    }
    
    /**
     * Copy constructor.
     */
    private GridStyle(final GridStyle gridStyle) {
        // A fresh ArrayList keeps adding or removing entries on the copy from touching the source
        // list, but the Inflection objects themselves stay shared. A null list stays null in the
        // copy.
        m_inflectionList = (gridStyle.m_inflectionList == null) ? null : new ArrayList<Inflection>(gridStyle.m_inflectionList);
        m_contrast = gridStyle.m_contrast;
        m_brightness = gridStyle.m_brightness;
        m_opacity = gridStyle.m_opacity;
        m_grayscale = gridStyle.m_grayscale;
        m_showHillshade = gridStyle.m_showHillshade;
        m_nullColor = gridStyle.m_nullColor;
        m_nullTransparent = gridStyle.m_nullTransparent;
    }
    
    // Accessors:
    
    public List<Inflection> getInflectionList() {
        // Returns the internal list itself, so changes a caller makes to it change this style and
        // its hash code.
        return m_inflectionList;
    }

    /**
     * Keeps the caller's list without copying it, so later edits through that reference are seen
     * here.
     */
    public void setInflectionList(final List<Inflection> inflectionList) {
        this.m_inflectionList = inflectionList;
    }

    public Number getContrast() {
        return m_contrast;
    }

    public void setContrast(final Number contrast) {
        this.m_contrast = contrast;
    }

    public Number getBrightness() {
        return m_brightness;
    }

    public void setBrightness(final Number brightness) {
        this.m_brightness = brightness;
    }

    public Number getOpacity() {
        return m_opacity;
    }

    public void setOpacity(final Number opacity) {
        this.m_opacity = opacity;
    }

    public Boolean getGrayscale() {
        return m_grayscale;
    }

    public void setGrayscale(final Boolean grayscale) {
        this.m_grayscale = grayscale;
    }

    public Boolean isShowHillshade() {
        return m_showHillshade;
    }

    public void setShowHillshade(final Boolean showHillshade) {
        this.m_showHillshade = showHillshade;
    }

    public Color getNullColor() {
        return m_nullColor;
    }

    public void setNullColor(final Color nullColor) {
        this.m_nullColor = nullColor;
    }

    public Boolean isNullTransparent() {
        return m_nullTransparent;
    }

    public void setNullTransparent(final Boolean nullTransparent) {
        this.m_nullTransparent = nullTransparent;
    }
    
    // Overridden Methods:

    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // Compares exact classes rather than using instanceof, so only another GridStyle can be
        // equal.
        if (o == null || (getClass() != o.getClass()))
            return false;

        final GridStyle gridStyle = (GridStyle)o;
        // Each field is checked the same way: both null counts as equal, one null as unequal,
        // otherwise the field's own equals decides. For Number fields that means an Integer 50 and
        // a Double 50.0 are not equal, so two styles with the same brightness typed differently
        // compare unequal.
        if (m_brightness != null ? !m_brightness.equals(gridStyle.m_brightness) : gridStyle.m_brightness != null)
            return false;
        if (m_contrast != null ? !m_contrast.equals(gridStyle.m_contrast) : gridStyle.m_contrast != null)
            return false;
        if (m_grayscale != null ? !m_grayscale.equals(gridStyle.m_grayscale) : gridStyle.m_grayscale != null)
            return false;
        if (m_inflectionList != null ? !m_inflectionList.equals(gridStyle.m_inflectionList) : gridStyle.m_inflectionList != null)
            return false;
        if (m_nullColor != null ? !m_nullColor.equals(gridStyle.m_nullColor) : gridStyle.m_nullColor != null)
            return false;
        if (m_nullTransparent != null ? !m_nullTransparent.equals(gridStyle.m_nullTransparent) : gridStyle.m_nullTransparent != null)
            return false;
        if (m_opacity != null ? !m_opacity.equals(gridStyle.m_opacity) : gridStyle.m_opacity != null)
            return false;
        if (m_showHillshade != null ? !m_showHillshade.equals(gridStyle.m_showHillshade) : gridStyle.m_showHillshade != null)
            return false;

        return true;
    }

    public int hashCode() {
        int result;
        // Folds the fields in a fixed order, multiplying by 31 at each step, and a null field adds
        // 0. A style with every field null therefore hashes to 0.
        result = ((m_inflectionList != null) ? m_inflectionList.hashCode() : 0);
        result = 31 * result + ((m_contrast != null) ? m_contrast.hashCode() : 0);
        result = 31 * result + ((m_brightness != null) ? m_brightness.hashCode() : 0);
        result = 31 * result + ((m_opacity != null) ? m_opacity.hashCode() : 0);
        result = 31 * result + ((m_grayscale != null) ? m_grayscale.hashCode() : 0);
        result = 31 * result + ((m_showHillshade != null) ? m_showHillshade.hashCode() : 0);
        result = 31 * result + ((m_nullColor != null) ? m_nullColor.hashCode() : 0);
        result = 31 * result + ((m_nullTransparent != null) ? m_nullTransparent.hashCode() : 0);

        return result;
    }
    
    // Public API:
    
    public IGridStyle getCopy() {
        // The result is a new GridStyle with its own list, as described at the copy constructor.
        return new GridStyle(this);
    }
}
