/*
 * Represents a text label placed in a rectangle, together with its string, rotation angle, callout
 * type and an optional callout target point. Z and m flags, emptiness and the representative point
 * are passed straight to the rectangle, while the envelope and containment test also take in the
 * target when there is one. Height, line spacing, justification and vertical alignment are the
 * only mutable state, and both kinds of copy carry them over through the private constructor.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.ILegacyText;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.Area;
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

/**
 * Text implementation using an IRectangle.
 */
public class LegacyText extends FeatureGeometry implements ILegacyText
   {
   // Static -------------------------------------------------------------------------------------

   private static final Angle ANGLE_ZERO = new Angle(0, AngularUnit.DEGREE);

   // Attributes ---------------------------------------------------------------------------------

   private final IRectangle m_rect;
   private final String m_text;
   private final Angle m_textAngle;
   private final TextCalloutType m_type;
   private final DirectPosition m_target;

   /**
    * The public constructors never set these, so height and line spacing start at 0.0 and the two
    * enums at null until a setter assigns them.
    */
   private double m_height;
   private double m_lineSpacing;
   private Justification m_justification;
   private VerticalAlignment m_verticalAlignment;

   // Constructors -------------------------------------------------------------------------------

   public LegacyText (IRectangle rect, String text)
      {
      // Defaults to an angle of zero degrees, callout type NONE and no target, so
      // hasCalloutTarget() reports false.
      this (rect, text, ANGLE_ZERO, TextCalloutType.NONE, null);
      }

   public LegacyText (IRectangle rect, String text, Angle angle)
      {
      this (rect, text, angle, TextCalloutType.NONE, null);
      }

   public LegacyText (IRectangle rect, String text, Angle angle, TextCalloutType type,
                      DirectPosition target)
      {
      // The spatial info comes from the rectangle, so rect must not be null and this object's
      // coordinate system always follows the rectangle's.
      super (rect.getSpatialInfo());
      m_rect = rect;
      m_text = text;
      m_textAngle = angle;
      m_type = type;
      m_target = target;
      }

   /**
    * For use with getCopy() only.  Includes height, leading, format etc.
    */
   private LegacyText(IRectangle rect, String text, Angle angle, TextCalloutType type,
                      DirectPosition target, double height, double lineSpacing, 
                      Justification justification, VerticalAlignment verticalAlignment)
      {
      // Delegating first sets the final fields; the style values are then assigned so a copy keeps
      // the formatting its source had.
      this (rect, text, angle, type, target);

      m_height = height;
      m_lineSpacing = lineSpacing;
      m_justification = justification;
      m_verticalAlignment = verticalAlignment;
      }

   // Accessors ----------------------------------------------------------------------------------

   /* (non-Javadoc)
    * @see com.zalberio.midev.geometry.ILegacyText#getRectangle()
    */
   public IRectangle getRectangle()
      {
      // Hands out the rectangle's getCopy() result instead of the stored field.
      return m_rect.getCopy();
      }

   /* (non-Javadoc)
    * @see com.zalberio.midev.geometry.ILegacyText#getText()
    */
   public String getText()
      {
      return m_text;
      }

   /* (non-Javadoc)
    * @see com.zalberio.midev.geometry.ILegacyText#getAngle()
    */
   public Angle getAngle()
      {
      return m_textAngle;
      }

   /* (non-Javadoc)
    * @see com.zalberio.midev.geometry.ILegacyText#getTextCalloutType()
    */
   public TextCalloutType getTextCalloutType()
      {
      return m_type;
      }

   /* (non-Javadoc)
    * @see com.zalberio.midev.geometry.ILegacyText#hasCalloutTarget()
    */
   public boolean hasCalloutTarget()
      {
      return m_target != null;
      }

   /* (non-Javadoc)
    * @see com.zalberio.midev.geometry.ILegacyText#getCalloutTarget()
    */
   public DirectPosition getCalloutTarget()
      {
      return m_target;
      }

   // Geometry -----------------------------------------------------------------------------------

   @Override
   public boolean zSet()
      {
      return m_rect.zSet();
      }

   @Override
   public boolean zAllSet()
      {
      return m_rect.zAllSet();
      }

   @Override
   public boolean mSet()
      {
      return m_rect.mSet();
      }

   @Override
   public boolean mAllSet()
      {
      return m_rect.mAllSet();
      }

   public int getDimension()
      {
      // Reported as 0 regardless of the rectangle's own dimension.
      return 0;
      }

   public Envelope getEnvelope()
      {
      // Starts from the rectangle's envelope and, with a target, extends it to that point; a
      // rectangle spanning x 0 to 10 with a target at x 20 gives x 0 to 20.
      Envelope env = m_rect.getEnvelope();
      if (m_target != null)
         {
         env.extend(m_target);
         }

      return env;
      }

   public boolean isEmpty()
      {
      return m_rect.isEmpty();
      }

   public GeometryType getType()
      {
      return GeometryType.LEGACY_TEXT;
      }

   public boolean contains (DirectPosition dp)
      {
      // Tests the extended envelope, so in the example above a point at x 15, outside the
      // rectangle but inside the box reaching the target, counts as contained.
      return getEnvelope().contains(dp);
      }

   public LegacyText getCopy()
      {
      // Only the target and rectangle are duplicated; the text, angle and callout type are passed
      // on as the same references.
      DirectPosition newTarget = (m_target == null) ? null : m_target.getCopy();
      return new LegacyText(m_rect.getCopy(), m_text, m_textAngle, m_type, newTarget, m_height, m_lineSpacing, m_justification, m_verticalAlignment);
      }

   public LegacyText getCopy (CoordSys csys)
      {
      DirectPosition newTarget = null;
      if (m_target != null)
         {
         // The target is transformed here from this object's coordinate system into csys, while
         // the rectangle converts itself through its own getCopy(csys), whose spatial info then
         // becomes the new object's.
         CoordTransform dpXform = getCoordSys().createCoordTransform (csys);
         newTarget = dpXform.transform (m_target, new DirectPosition());
         }
      return new LegacyText(m_rect.getCopy(csys), m_text, m_textAngle, m_type, newTarget, m_height, m_lineSpacing, m_justification, m_verticalAlignment);
      }

   public DirectPosition getRepresentativePoint()
      {
      return m_rect.getRepresentativePoint();
      }

   public void setRepresentativePoint (DirectPosition dp)
      {
      // Forwarded to the rectangle held by reference since construction, so the call acts on the
      // same rectangle object the constructor received.
      m_rect.setRepresentativePoint (dp);
      }

   public void initializeRepresentativePoint()
      {
      m_rect.initializeRepresentativePoint();
      }

   /**
    * This method always returns 0.
    */
   public Area getArea (ComputationType ct)
      {
      // Zero in square meters, tagged with the requested computation type.
      return new Area(0, AreaUnit.SQUARE_METER, ct);
      }

   /**
    * This method always returns 0.
    */
   public Length getPerimeter (ComputationType ct)
      {
      // Unlike getArea, the zero length here is built without the computation type.
      return new Length(0, LinearUnit.METER);
      }

   // ITextStyle --------------------------------------------------------------------------------

   public Double getHeight()
      {
      // The primitive field is boxed, so the result is never null.
      return m_height;
      }

   public void setHeight(Double height)
      {
      // The argument is unboxed on assignment, so passing null throws a NullPointerException.
      m_height = height;
      }

   public double getLineSpacing()
      {
      return m_lineSpacing;
      }

   public void setLineSpacing (double lineSpacing)
      {
      m_lineSpacing = lineSpacing;
      }

   public Justification getJustification()
      {
      return m_justification;
      }

   public void setJustification (Justification justification)
      {
      m_justification = justification;
      }

   public VerticalAlignment getVerticalAlignment()
      {
      return m_verticalAlignment;
      }

   public void setVerticalAlignment (VerticalAlignment verticalAlignment)
      {
      m_verticalAlignment = verticalAlignment;
      }
   }
