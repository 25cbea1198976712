package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.Angle;

/**
 * Interface representing a legacy text geometry.
 */
public interface ILegacyText extends IFeatureGeometry
{
    /**
     * Returns the representative rectangle.
     *
     * @return the representative rectangle.
     */
    IRectangle getRectangle();

    /**
     * Returns the text of this text feature.
     *
     * @return the String text of this text feature.
     */
    String getText();

    /**
     * Returns the angle of this text feature in grids.
     *
     * @return the angle of this text feature in grids.
     */
    public Angle getAngle();

    /**
     * Returns true if the text position of this text feature has callout target.
     *
     * @return true if the text position of this text feature has callout target.
     */
    boolean hasCalloutTarget();

    /**
     * Returns the callout target position.
     *
     * @return the callout target position.
     */
    DirectPosition getCalloutTarget();

    /**
     * Returns the types of the text calloutTarget of this text feature.
     *
     * @return the types of the text calloutTarget of this text feature.
     */
    public TextCalloutType getTextCalloutType();

    /**
     * Returns a copy of an object, without aliasing of strings
     *
     * @return the object copy
     */
    @Override
    public ILegacyText getCopy();

    /**
     * Returns a copy of an object in the specified coordinate system, without aliasing of strings
     *
     * @param cs the coordinate system
     * @return the object copy
     */
    @Override
    public ILegacyText getCopy(CoordSys cs);

    /**
     * height in paper units of the entire array of text
     * @return the height
     */
    Double getHeight();

    /**
     * space between lines defined by the entire array font height x line spacing corresponds to spacing value in Label metadata
     * @return the line spacing
     */
    double getLineSpacing();


    /**
     * Horizontal alignment of the text. Corresponds to justification in Label metadata
     * @return justification
     */
    Justification getJustification();


    /**
     *
     * vertical alignment of the text. corresponds to alignment in Label metadata
     * @return alignment
     */
    VerticalAlignment getVerticalAlignment();

    /**
     * Indicates the callout type of a text feature.
     */
    public enum TextCalloutType
    {

        /**
         * No callout types
         */
        NONE,
        /**
         * Simple. The repsentative point is also the callout point
         */
        SIMPLE,
        /**
         * Arrow callout. A callout can point anywhere near the text string
         */
        ARROW
    };

    /**
     * Indicates the justification of a text feature with multiple lines.
     */
    public enum Justification
    {
        /**
         * Only the order of constants is fixed here; the text itself is not parsed from strings,
         * so no lookup helper is provided.
         */
        LEFT, CENTER, RIGHT
    };

    /**
     * Indicates the horizontal alignment of a text feature.
     */
    public enum HorizontalAlignment
    {
        /**
         * Constant names double as the accepted string forms in valueOfIgnoreCase, so renaming one
         * changes which input strings match.
         */
        LEFT, CENTER, RIGHT;

        /**
         * Returns the HorizontalAlignment represented by the given string. Case
         * is ignored.
         *
         * @param horizontalAlignment
         *            the horizontal align in string format
         * @return the HorizontalAlignment, null if invalid string
         */
        public static HorizontalAlignment valueOfIgnoreCase(String horizontalAlignment)
        {
            // Linear scan over the three constants; the first case-insensitive match on the
            // constant name wins.
            for (HorizontalAlignment tmpHorizAlign : HorizontalAlignment.values())
            {
                // A null argument throws NullPointerException here, because the call is made on
                // the argument rather than on the constant.
                if (horizontalAlignment.equalsIgnoreCase(tmpHorizAlign.toString()))
                    return tmpHorizAlign;
            }
            // Unrecognised text yields null rather than an exception, unlike Enum.valueOf, so
            // callers must check for null.
            return null;
        }
    };

    /**
     * Indicates the vertical alignment of a text feature.
     */
    public enum VerticalAlignment
    {
        /**
         * Constant names double as the accepted string forms in valueOfIgnoreCase, so renaming one
         * changes which input strings match.
         */
        TOP, CAPLINE, MIDDLE, BOTTOM,BASELINE;

        /**
         * Returns the VerticalAlignment represented by the given string.
         * Case is ignored.
         *
         * @param verticalAlignment the vertical align in string format
         * @return the VerticalAlignment, null if invalid string
         */
        public static VerticalAlignment valueOfIgnoreCase(String verticalAlignment)
        {
            // Linear scan over the five constants; the first case-insensitive match on the
            // constant name wins.
            for (VerticalAlignment tmpVerticAlign : VerticalAlignment.values())
            {
                // A null argument throws NullPointerException here, because the call is made on
                // the argument rather than on the constant.
                if (verticalAlignment.equalsIgnoreCase(tmpVerticAlign.toString()))
                    return tmpVerticAlign;
            }
            // Unrecognised text yields null rather than an exception, so callers must check for
            // null.
            return null;
        }
    };
}
