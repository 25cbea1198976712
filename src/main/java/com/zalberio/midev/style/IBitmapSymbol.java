package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.URI;

/**
 * Bitmap symbol.
 */
public interface IBitmapSymbol extends ISymbol {
    /**
     * Bitmap symbol with no values defined.
     */
    public final static IBitmapSymbol NONE = new IBitmapSymbol() {
        // NONE is a sentinel, and every property method on it throws
        // UnsupportedOperationException. Test for NONE before any use.
        public URI getURI() {
            throw new UnsupportedOperationException();
        }

        public void setURI(final URI uri) {
            throw new UnsupportedOperationException();
        }

        public Length getWidth() {
            throw new UnsupportedOperationException();
        }

        public void setWidth(final double width) {
            throw new UnsupportedOperationException();
        }

        public void setWidth(final Length width) {
            throw new UnsupportedOperationException();
        }

        public Length getHeight() {
            throw new UnsupportedOperationException();
        }

        public void setHeight(final double height) {
            throw new UnsupportedOperationException();
        }

        public void setHeight(final Length height) {
            throw new UnsupportedOperationException();
        }

        public PaperUnit getUnit() {
            throw new UnsupportedOperationException();
        }

        public void setUnit(final PaperUnit paperUnit) {
            throw new UnsupportedOperationException();
        }

        public ColorAdjustmentSet getColorAdjustments() {
            throw new UnsupportedOperationException();
        }

        public void setColorAdjustments(final ColorAdjustmentSet colorAdjustments) {
            throw new UnsupportedOperationException();
        }

        public Double getXOffset() {
            throw new UnsupportedOperationException();
        }

        public void setXOffset(final Double xOffset) {
            throw new UnsupportedOperationException();
        }

        public Double getYOffset() {
            throw new UnsupportedOperationException();
        }

        public void setYOffset(final Double yOffset) {
            throw new UnsupportedOperationException();
        }

        public Angle getRotation() {
            throw new UnsupportedOperationException();
        }

        public void setRotation(final Angle rotation) {
            throw new UnsupportedOperationException();
        }

        /** Deserialization method. */
        private Object readResolve() {
            return IBitmapSymbol.NONE;
        }

        public IBitmapSymbol getCopy() {
            // Since NONE has no state, its copy is NONE itself.
            return IBitmapSymbol.NONE;
        }
    };
    
    /**
     * Specifies a bitmap length.
     */
     public final static class Length implements Serializable {
        
        // Class Fields:
        
        public static Length NATIVE = new Length();
        
        /**
         * -1.0 marks NATIVE, a value the public constructor can never produce because it rejects
         * anything below 0.0.
         */
        private double m_length = -1.0;
        
        // Constructors:
        
        private Length() {
        }
        
        /**
         * Constructor.
         * @param length the real length.
         */
        public Length(final double length) {
            // Only the minimum is checked; 0.0 is allowed and there is no upper bound.
            ArgumentValidator.assertNotOutOfRangeMinimum("length", length, 0.0);
            
            m_length = length;
        }
        
        /**
         * Length property accessor.
         * @return the length
         */
        public double getLength() {
            return m_length;
        }
        
        // Overridden Methods:
        
        public boolean equals(final Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            final Length length = (Length)o;
            if (Double.compare(length.m_length, m_length) != 0)
                return false;

            return true;
        }

        public int hashCode() {
            long temp;
            // 0.0 and -0.0 both hash to 0 even though Double.compare keeps them apart.
            temp = m_length != 0.0 ? Double.doubleToLongBits(m_length) : 0L;
            return (int)(temp ^ (temp >>> 32));
        }
        
        /** Deserialization method. */
        private Object readResolve() throws ObjectStreamException {
            // A deserialized length of -1.0 is swapped back to the NATIVE singleton so that
            // identity comparisons with NATIVE still hold.
            return m_length == -1.0 ? NATIVE : this;
        }
    }

    // Accessors:

    /**
     * URI property accessor.
     * @return the URI
     */
    URI getURI();

    /**
     * URI property mutator.
     * @param uri the URI
     */
    void setURI(URI uri);

    /**
     * Height property accessor.
     * @return the height
     */
    Length getHeight();

    /**
     * Height mutator.
     * @param height the height, in unit of <code>getUnit()</code>
     */
    void setHeight(double height);
    /**
     * Height property mutator.
     * @param height the height
     */
    void setHeight(Length height);
    
    /**
     * Unit property accessor.
     * @return the unit
     */
    PaperUnit getUnit();

    /**
     * Unit property mutator.
     * @param unit the unit
     */
    void setUnit(PaperUnit unit);

    /**
     * Color adjustment property accessor.
     * @return the color adjustment
     */
    ColorAdjustmentSet getColorAdjustments();

    /**
     * Color adjustment property mutator.
     * @param colorAdjustments the color adjustments
     */
    void setColorAdjustments(ColorAdjustmentSet colorAdjustments);
    
    // Public API:

    /**
     * Obtains a shallow copy of this object.
     * @return a shallow copy of this object
     */
    IBitmapSymbol getCopy();

}
