/*
 * Holds the style of one vector symbol: a paper-length size, an area style, optional x/y offsets
 * and rotation, and the Shape that is drawn. All properties are mutable through setters, and a
 * null value means the property is not set. The shape field is transient, so writeObject and
 * readObject store it by hand, either as an object or as a path string, with a boolean flag first.
 * The equals method compares the shape through ShapeUtilities.equivalent. The getCopy method
 * builds a new symbol through the private copy constructor.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.ShapeUtilities;

import java.awt.Shape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Contains all the properties and data that define
 * how vector symbols are rendered.
 * 
 *
 */
public final class VectorSymbol implements IVectorSymbol
{
   //--------------------------------------------------
   // PRIVATE DATA
   //--------------------------------------------------

   /**
    * Specifies the <code>PaperLength</code> of the vector symbol.
    * 
    */
   private PaperLength m_size;

   /**
    * Specifies the <code>IAreaStyle</code> of the vector symbol.
    * 
    */
   private IAreaStyle m_areaStyle;

   /**
    * Specifies the horizontal offset of the symbol. Null if not set.
    */
   private Double m_xOffset = null;

   /**
    * Specifies the vertical offset of the symbol. Null if not set.
    */
   private Double m_yOffset = null;

   /**
    * Specifies the rotation angle of the symbol. Null if not set.
    */
   private Angle m_rotation = null;

   /**
    * Specifies the <code>Shape</code> that defines the vector symbol.
    *
    */
   private transient Shape m_shape;

   //--------------------------------------------------
   // PUBLIC METHODS
   //--------------------------------------------------

   /**
    * Creates a default vector symbol using the default vector symbol values.
    * */
   public VectorSymbol ()
   {
   }
   /**
    * {@inheritDoc}
    */
   public Double getXOffset ()
   {
      return m_xOffset;
   }

   /**
    * {@inheritDoc}
    */
   public void setXOffset (Double xOffset)
   {
      // Passing null clears the offset; equals and hashCode both treat null as a value of its own.
      m_xOffset = xOffset;
   }

   /**
    * {@inheritDoc}
    */
   public Double getYOffset ()
   {
      return m_yOffset;
   }

   /**
    * {@inheritDoc}
    */
   public void setYOffset (Double yOffset)
   {
      m_yOffset = yOffset;
   }

   /**
    * {@inheritDoc}
    */
   public Angle getRotation ()
   {
      return m_rotation;
   }

   /**
    * {@inheritDoc}
    */
   public void setRotation (Angle rotation)
   {
      m_rotation = rotation;
   }

   //--------------------------------------------------
   // GETTERS AND SETTERS
   //--------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public Shape getShape ()
   {
      return m_shape;
   }

   /**
    * {@inheritDoc}
    */
   public PaperLength getSize()
   {
      return m_size;
   }

   /**
    * {@inheritDoc}
    */
   public IAreaStyle getAreaStyle ()
   {
      return m_areaStyle;
   }

   /**
    * {@inheritDoc}
    */
   public void setShape (Shape shape)
   {
      m_shape = shape;
   }

   /**
    * {@inheritDoc}
    */
   public void setSize(PaperLength size)
   {
      m_size = size;
   }

   /**
    * {@inheritDoc}
    */
   public void setAreaStyle(IAreaStyle areaStyle)
   {
      this.m_areaStyle = areaStyle;
   }

   /**
    * defaultWriteObject writes every field except the transient shape; the flag and shape must
    * follow in exactly the order readObject reads them back.
    */
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      out.defaultWriteObject();
      // A null shape takes this branch, so it is written as a null object and read back as null
      // without going through a path string.
      if (m_shape == null || m_shape instanceof Serializable) {
         out.writeBoolean(true);
         out.writeObject(m_shape);
      } else {
         out.writeBoolean(false);
         // A shape that cannot be serialized is stored as its path string; writeUTF throws
         // UTFDataFormatException if the modified UTF-8 form is longer than 65535 bytes.
         out.writeUTF(ShapeUtilities.createPath(m_shape));
      }
   }

   private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException
   {
      in.defaultReadObject();
      // The flag chooses between the two forms writeObject may have written: true means an object
      // follows, false means a UTF path string.
      if (in.readBoolean()) {
         m_shape = (Shape) in.readObject();
      } else {
         String path = in.readUTF();
         // An empty path string gives a null shape and is never passed to createShape.
         m_shape = (path.length() == 0) ? null : ShapeUtilities
            .createShape(path);
      }
   }

   @Override
   public boolean equals (Object o)
   {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      VectorSymbol that = (VectorSymbol) o;

      // Each nullable field matches when both sides are null or when equals holds; a null on only
      // one side makes the symbols unequal.
      if (m_areaStyle != null ? !m_areaStyle.equals(that.m_areaStyle)
         : that.m_areaStyle != null)
         return false;
      if (m_xOffset != null ? !m_xOffset.equals(that.m_xOffset) : that.m_xOffset != null)
         return false;
      if (m_yOffset != null ? !m_yOffset.equals(that.m_yOffset) : that.m_yOffset != null)
         return false;
      if (m_rotation != null ? !m_rotation.equals(that.m_rotation) : that.m_rotation != null)
         return false;
      if (m_size != null ? !m_size.equals(that.m_size) : that.m_size != null)
         return false;
      // The shapes are compared with ShapeUtilities.equivalent rather than Shape.equals.
      if (!ShapeUtilities.equivalent(m_shape, that.m_shape))
         return false;

      return true;
   }

   @Override
   public int hashCode ()
   {
      int result;
      // The hash starts at 17 when the area style is null; each following field multiplies the
      // running value by 29 and then adds its own hash, with 0 for null.
      result = m_areaStyle != null ? m_areaStyle.hashCode() : 17;
      result = 29 * result + (m_xOffset != null ? m_xOffset.hashCode() : 0);
      result = 29 * result + (m_yOffset != null ? m_yOffset.hashCode() : 0);
      result = 29 * result + (m_rotation != null ? m_rotation.hashCode() : 0);
      result = 29 * result + (m_size != null ? m_size.hashCode() : 0);
      // The shape contributes the hash of its path string from createPath, or 0 when the shape is
      // null.
      result = 29 * result + (m_shape != null ? ShapeUtilities.createPath(m_shape).hashCode() : 0);
      return result;
   }

   public IVectorSymbol getCopy ()
   {
      return new VectorSymbol(this);
   }

   private VectorSymbol (VectorSymbol symbol)
   {
      this.m_size = symbol.m_size;
      // The area style is duplicated through its own getCopy, and null stays null; size, offsets
      // and rotation are assigned by reference.
      this.m_areaStyle = (symbol.m_areaStyle == null) ? null : symbol.m_areaStyle.getCopy();
      this.m_xOffset = symbol.m_xOffset;
      this.m_yOffset = symbol.m_yOffset;
      this.m_rotation = symbol.m_rotation;
      // The shape goes through ShapeUtilities.getCopy instead of being shared with the source
      // symbol.
      this.m_shape = ShapeUtilities.getCopy(symbol.m_shape);
   }
}
