/*
 * Describes one column as a set of optional hints, where most fields are wrapper types and null
 * means the hint is not specified. That lets merge lay one hint over another by taking only the
 * fields the other one sets. Copies go through a private constructor that calls getCopy on
 * extents, style and metadata and assigns the other references directly. equals and hashCode cover
 * every field, and getColumnHint looks up a hint in a collection by case-insensitive name.
 */
package com.zalberio.midev.dp.common;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The <code>ColumnHint</code> class defines constant values and restrictions to be used for the IColumn Interface
 *
 */
public final class ColumnHint {

	public final static String COLUMN_DATA_TYPE_KEY = "columnDataType";
    public final static String GEOMETRY_COLUMN_TYPE = "GeometryColumnType";

    /**
     * The only required hint; both constructor paths reject a null name, and it cannot change
     * after construction, so renaming means getCopy(String).
     */
    private final String m_name;
	private AttributeType m_attributeType;
	private Boolean m_isNullable;
	private Boolean m_isUnique;
	private Integer m_width;
	private Integer m_decimals;
	private Boolean m_readOnly;
	/**
	 * Created here rather than left null, so the copy constructor can call getCopy on the source's
	 * metadata without a check; merge never replaces it.
	 */
	private Metadata m_metadata = new Metadata();
	private Envelope m_extents;
	private IStyle m_style;
	private String m_styleColumn;
	private StyleType m_styleType;
	private SpatialInfo m_spatialInfo;
	private Envelope m_defaultView;
	/**
	 * Null means unset, but isXColumn, isYColumn and isIndexColumn report null as false, and their
	 * setters take a primitive, so once set these flags cannot go back to null.
	 */
	private Boolean m_isXColumn;
	private Boolean m_isYColumn;
    private Boolean m_isIndexColumn;
	private Integer m_precision;

	public ColumnHint(String name) {
		ArgumentValidator.assertNotNullReference("name", name);
		m_name = name;
	}

	/**
	 * Keeps the source's name; getCopy(String) uses the two-argument form to give the copy a new
	 * name.
	 */
	private ColumnHint(ColumnHint toCopy) {
		this(toCopy.m_name, toCopy);
	}

	/**
	 * toCopy is checked but name is not, so each caller must pass a non-null name itself.
	 * spatialInfo and defaultView stay shared with the source, so changes made through their own
	 * methods show up in both hints.
	 */
	private ColumnHint(String name, ColumnHint toCopy) {
		ArgumentValidator.assertNotNullReference("toCopy", toCopy);
		m_name = name;
		m_attributeType = toCopy.m_attributeType;
		m_isNullable = toCopy.m_isNullable;
		m_isUnique = toCopy.m_isUnique;
		m_width = toCopy.m_width;
		m_decimals = toCopy.m_decimals;
		m_readOnly = toCopy.m_readOnly;
		m_extents = toCopy.m_extents == null ? null : toCopy.m_extents.getCopy();
		m_style = toCopy.m_style == null ? null : toCopy.m_style.getCopy();
		m_styleColumn = toCopy.m_styleColumn;
		m_styleType = toCopy.m_styleType;
		m_spatialInfo = toCopy.m_spatialInfo;
		m_defaultView = toCopy.m_defaultView;
		m_isXColumn = toCopy.m_isXColumn;
		m_isYColumn = toCopy.m_isYColumn;
		m_isIndexColumn = toCopy.m_isIndexColumn;
		m_metadata = toCopy.m_metadata.getCopy();
		m_precision = toCopy.m_precision;
	}

	public ColumnHint getCopy() {
		return new ColumnHint(this);
	}

	/**
	 * For example, copying a hint named LAT as LAT2 keeps every other hint, including a separate
	 * metadata copy.
	 */
	public ColumnHint getCopy(String name) {
		ArgumentValidator.assertNotNullReference("name", name);
		return new ColumnHint(name, this);
	}

	public String getName() {
		return m_name;
	}

	public AttributeType getAttributeType() {
		return m_attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.m_attributeType = attributeType;
	}

	public Boolean getNullable() {
		return m_isNullable;
	}

	public void setNullable(Boolean nullable) {
		this.m_isNullable = nullable;
	}

	public Boolean getUnique() {
		return m_isUnique;
	}

	public void setUnique(Boolean unique) {
		this.m_isUnique = unique;
	}

	public Integer getWidth() {
		return m_width;
	}

	public void setWidth(Integer width) {
		this.m_width = width;
	}

	public Integer getDecimals() {
		return m_decimals;
	}

	public void setDecimals(Integer decimals) {
		this.m_decimals = decimals;
	}

	public Boolean getReadOnly() {
		return m_readOnly;
	}

	public void setReadOnly(Boolean readOnly) {
		this.m_readOnly = readOnly;
	}

	/**
	 * Only fields the argument sets override this hint; a null field in the argument leaves the
	 * current value. Name and metadata are never merged, and extents and style are assigned by
	 * reference without a copy.
	 */
	public void merge(ColumnHint columnHint) {
		ArgumentValidator.assertNotNullReference("columnHint", columnHint);
		if (columnHint.m_attributeType != null) {
			// A STYLE type is accepted only when this hint is already STRING or STYLE. An INTEGER
			// hint, or one with no type yet, throws here, and because this runs first no other
			// field has changed when it throws.
			if (columnHint.m_attributeType == AttributeType.STYLE) {
				if (m_attributeType != AttributeType.STRING && m_attributeType != AttributeType.STYLE) {
					throw new IllegalArgumentException("Invalid Style Column");
				} else
                    m_attributeType = columnHint.m_attributeType;
			} else {
				m_attributeType = columnHint.m_attributeType;
			}
		}
		if (columnHint.m_isNullable != null)
			m_isNullable = columnHint.m_isNullable;
		if (columnHint.m_isUnique != null)
			m_isUnique = columnHint.m_isUnique;
		if (columnHint.m_width != null)
			m_width = columnHint.m_width;
		if (columnHint.m_decimals != null)
			m_decimals = columnHint.m_decimals;
		if (columnHint.m_readOnly != null)
			m_readOnly = columnHint.m_readOnly;
		if (columnHint.m_extents != null)
			m_extents = columnHint.m_extents;
		if (columnHint.m_spatialInfo != null)
			m_spatialInfo = columnHint.m_spatialInfo;
		if(columnHint.m_style != null)
			m_style = columnHint.m_style;
		if(columnHint.m_styleColumn != null)
			m_styleColumn = columnHint.m_styleColumn;
		if(columnHint.m_styleType != null)
			m_styleType = columnHint.m_styleType;
		if(columnHint.m_defaultView != null)
			m_defaultView = columnHint.m_defaultView;
		if(columnHint.m_isXColumn != null)
			m_isXColumn = columnHint.m_isXColumn;
		if(columnHint.m_isYColumn != null)
			m_isYColumn = columnHint.m_isYColumn;
        if(columnHint.m_isIndexColumn != null)
            m_isIndexColumn = columnHint.m_isIndexColumn;
		if(columnHint.m_precision != null)
			m_precision = columnHint.m_precision;
	}

	public Metadata getMetadata() {
		return m_metadata;
	}

	public Envelope getExtents() {
		return m_extents;
	}

	public void setExtents(Envelope extents) {
		this.m_extents = extents;
	}

	public IStyle getStyle() {
		return m_style;
	}

	public void setStyle(IStyle style) {
		this.m_style = style;
	}

	public String getStyleColumn() {
		return m_styleColumn;
	}

	public void setStyleColumn(String styleColumn) {
		this.m_styleColumn = styleColumn;
	}

	public SpatialInfo getSpatialInfo() {
		return m_spatialInfo;
	}

	public void setSpatialInfo(SpatialInfo spatialInfo) {
		this.m_spatialInfo = spatialInfo;
	}

	public StyleType getStyleType() {
		return m_styleType;
	}

	public void setStyleType(StyleType styleType) {
		this.m_styleType = styleType;
	}

	public Envelope getDefaultView() {
		return m_defaultView;
	}

	public void setDefaultView(Envelope defaultView) {
		this.m_defaultView = defaultView;
	}

	public boolean isXColumn() {
		// Null, meaning not specified, is reported as false.
		return m_isXColumn != null ? m_isXColumn : false; 
	}
	
	public boolean isYColumn() {
		return m_isYColumn != null ? m_isYColumn : false; 
	}
	
	/**
	 * The boolean is boxed into the Boolean field, so after this call merge carries the flag over
	 * even when it is false.
	 */
	public void setXColumn(boolean value) {
		this.m_isXColumn = value;
	}
	
	public void setYColumn(boolean value) {
		this.m_isYColumn = value;
	}

    public void setIndexColumn(boolean value) {
        this.m_isIndexColumn = value;
    }

    public boolean isIndexColumn(){
        return m_isIndexColumn != null ? m_isIndexColumn : false;
    }
	public Integer getPrecision() {
		return m_precision;
	}

	/**
	 * The same value is read back through getPrecision and is overwritten by merge whenever the
	 * other hint sets a precision.
	 */
	public void setPrecision(Integer spatialIndexPrecision) {
		this.m_precision = spatialIndexPrecision;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Matching exact classes rather than using instanceof keeps equality symmetric.
		if (o == null || getClass() != o.getClass()) return false;

		ColumnHint that = (ColumnHint) o;

		// Each field counts as equal when both sides are null or both hold equal values, so an
		// unset hint differs from a hint set to false or zero.
		if (m_name != null ? !m_name.equals(that.m_name) : that.m_name != null) return false;
		if (m_attributeType != null ? !m_attributeType.equals(that.m_attributeType) : that.m_attributeType != null)
			return false;
		if (m_isNullable != null ? !m_isNullable.equals(that.m_isNullable) : that.m_isNullable != null) return false;
		if (m_isUnique != null ? !m_isUnique.equals(that.m_isUnique) : that.m_isUnique != null) return false;
		if (m_width != null ? !m_width.equals(that.m_width) : that.m_width != null) return false;
		if (m_decimals != null ? !m_decimals.equals(that.m_decimals) : that.m_decimals != null) return false;
		if (m_readOnly != null ? !m_readOnly.equals(that.m_readOnly) : that.m_readOnly != null) return false;
		if (m_metadata != null ? !m_metadata.equals(that.m_metadata) : that.m_metadata != null) return false;
		if (m_extents != null ? !m_extents.equals(that.m_extents) : that.m_extents != null) return false;
		if (m_style != null ? !m_style.equals(that.m_style) : that.m_style != null) return false;
		if (m_styleColumn != null ? !m_styleColumn.equals(that.m_styleColumn) : that.m_styleColumn != null)
			return false;
		if (m_defaultView != null ? !m_defaultView.equals(that.m_defaultView) : that.m_defaultView != null)
			return false;
		if (m_isXColumn != null ? !m_isXColumn.equals(that.m_isXColumn) : that.m_isXColumn != null) return false;
		if (m_isYColumn != null ? !m_isYColumn.equals(that.m_isYColumn) : that.m_isYColumn != null) return false;
		if (m_isIndexColumn != null? !m_isIndexColumn.equals(that.m_isIndexColumn) : that.m_isIndexColumn != null) return false;
		if (m_precision != null ? !m_precision.equals(that.m_precision) : that.m_precision != null) return false;
		if (m_spatialInfo != null ? !m_spatialInfo.equals(that.m_spatialInfo) : that.m_spatialInfo != null) return false;
		if (m_styleType != null ? !m_styleType.equals(that.m_styleType) : that.m_styleType != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same eighteen fields as equals, so equal hints hash alike, and 17 stands in
		// when the name is null. Every setter changes the result, so a hint kept in a hash-based
		// collection should not be changed while stored there.
		int result = m_name != null ? m_name.hashCode() :17;
		result = 31 * result + (m_attributeType != null ? m_attributeType.hashCode() : 0);
		result = 31 * result + (m_isNullable != null ? m_isNullable.hashCode() : 0);
		result = 31 * result + (m_isUnique != null ? m_isUnique.hashCode() : 0);
		result = 31 * result + (m_width != null ? m_width.hashCode() : 0);
		result = 31 * result + (m_decimals != null ? m_decimals.hashCode() : 0);
		result = 31 * result + (m_readOnly != null ? m_readOnly.hashCode() : 0);
		result = 31 * result + (m_metadata != null ? m_metadata.hashCode() : 0);
		result = 31 * result + (m_extents != null ? m_extents.hashCode() : 0);
		result = 31 * result + (m_style != null ? m_style.hashCode() : 0);
		result = 31 * result + (m_styleType != null ? m_styleType.hashCode() : 0);
		result = 31 * result + (m_styleColumn != null ? m_styleColumn.hashCode() : 0);
		result = 31 * result + (m_defaultView != null ? m_defaultView.hashCode() : 0);
		result = 31 * result + (m_isXColumn != null ? m_isXColumn.hashCode() : 0);
		result = 31 * result + (m_isYColumn != null ? m_isYColumn.hashCode() : 0);
        result = 31 * result + (m_isIndexColumn != null ? m_isIndexColumn.hashCode() : 0);
		result = 31 * result + (m_precision != null ? m_precision.hashCode() : 0);
		result = 31 * result + (m_spatialInfo != null ? m_spatialInfo.hashCode() : 0);
		return result;
	}
	
	public static ColumnHint getColumnHint(Collection<ColumnHint> columnHints, String name) {
		// A null or empty collection skips the loop and returns null.
		if (CollectionUtils.isNotEmpty(columnHints)) {
			for (ColumnHint columnHint : columnHints) {
				// Returns the first case-insensitive match, so among hints named Name and NAME the
				// earlier one in iteration order wins. A null name never matches, because
				// equalsIgnoreCase returns false for null.
				if (columnHint.getName().equalsIgnoreCase(name))
					return columnHint;
			}
		}
		return null;
	}
}
