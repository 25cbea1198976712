package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;

/**
 * A font symbol uses a single textual character from a font.
 */
public interface IFontSymbol extends ISymbol {
    
    /**
     * Font symbol with no values defined.
     */
    public final static IFontSymbol NONE = new IFontSymbol() {
        // Every accessor and mutator of NONE throws UnsupportedOperationException. Compare against
        // NONE before using a font symbol.
        public void setFont(final IFont font) {
            throw new UnsupportedOperationException();
        }

        public IFont getFont() {
            throw new UnsupportedOperationException();
        }

        public void setChars(final String chars) {
            throw new UnsupportedOperationException();
        }

        public String getChars() {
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
            return FontSymbol.NONE;
        }

        // Copying goes through FontSymbol.NONE as well, so the result is the same object that
        // readResolve gives.
        public IFontSymbol getCopy() {
            return FontSymbol.NONE;
        }
    };

    // Accessors:
    
    /**
     * Font property mutator.
     * @param font the font, must <i>not</i> be <code>null</code>
     */
    public void setFont(IFont font);

    /**
     * Font property accessor.
     * @return the font
     */
    public IFont getFont();

    /**
     * Chars property mutator.
     * @param chars the chars, must <i>not</i> be <code>null</code>
     */
    public void setChars(String chars);

    /**
     * Chars property accessor.
     * @return the chars
     */
    public String getChars();
    
    // Public API:
    
    /**
     * Obtains a shallow copy of this object.
     * @return a shallow copy of this object
     */
    public IFontSymbol getCopy();
}
