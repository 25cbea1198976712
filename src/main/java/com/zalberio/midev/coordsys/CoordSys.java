package com.zalberio.midev.coordsys;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.util.DoubleRect;

import java.util.Locale;

/**
 * A coordinate system: the codes that name it, its bounds, and an optional affine transform
 * applied after any projection.
 * <p>
 * Instances are obtained from the {@link com.zalberio.midev.coordsys.factory.CoordSysFactory}.
 * Two instances describing the same system are {@link #equivalent(CoordSys) equivalent} even when
 * their codes differ.
 */
public abstract class CoordSys {
    /**
     * This is used when no transform is given. getAffineTransform then never returns null, and
     * equivalent can compare transforms directly.
     */
    private static final AffineTransform IDENTITY = AffineTransform.getRowFirstInstance(1.0, 0.0, 0.0, 0.0, 1.0, 0.0);

    private final CodeSet m_codes;
    private final DoubleRect m_bounds;
    private final AffineTransform m_affineTransform;

    /**
     * @param codes the codes of this system; may be null
     * @param bounds the bounds of this system, in its own units
     * @param affineTransform the affine transform from the underlying plane to this system's
     *        coordinates; null for none
     */
    protected CoordSys(final CodeSet codes, final DoubleRect bounds, final AffineTransform affineTransform) {
        // An empty set is kept instead of null, so callers of getCodes need no null check.
        m_codes = (codes == null) ? new CodeSet() : codes;
        m_bounds = bounds;
        m_affineTransform = (affineTransform == null) ? IDENTITY : affineTransform;
    }

    /**
     * @return the codes of this system; empty if it has none
     */
    public CodeSet getCodes() {
        return m_codes;
    }

    /**
     * @return a copy of the bounds of this system, in its own units
     */
    public DoubleRect getMBR() {
        // A copy is returned, so changing the rectangle leaves this system's bounds as they were.
        return new DoubleRect(m_bounds);
    }

    /**
     * @return the affine transform of this system; the identity if it has none
     */
    public AffineTransform getAffineTransform() {
        return m_affineTransform;
    }

    /**
     * Returns the name of this system for display: its SRS name.
     *
     * @param locale the locale of the display
     * @return the name
     */
    public String getDisplayName(final Locale locale) {
        // The locale is not used, so the name is the same in every locale.
        return CoordSysUtilities.getSRSName(this);
    }

    /**
     * Creates a transform from this system to another.
     *
     * @param destination the system to transform to
     * @return the transform
     */
    public CoordTransform createCoordTransform(final CoordSys destination) {
        // A new transform is made on each call; none is kept here.
        return new CoordTransform(this, destination);
    }

    /**
     * Tells whether the other system describes the same coordinates as this one: the same kind of
     * system with the same datum, projection, units and affine transform. Codes and bounds are not
     * compared.
     *
     * @param other the system to compare with
     * @return true if coordinates in one system are the same coordinates in the other
     */
    public abstract boolean equivalent(CoordSys other);
}
