package com.zalberio.midev.util;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.StringTokenizer;

/**
 * Utility methods useful for shape interoperability.
 *
 */
public class ShapeUtilities
   {

   /**
    * Private so that no instance can be made; every method is static.
    */
   private ShapeUtilities()
      {
      // Because this is a utility class, you cannot construct it.
      }


   /**
    * Creates a String representation of the shape using the SVG path syntax.
    *
    * @return A String representation of the shape, in the SVG path syntax.
    */
   public static String createPath(Shape shape)
      {
      final float[] coords;
      final StringBuilder path;
      final PathIterator pathIter;

      // Six floats are enough for the largest segment, a cubic with three points; shorter segments
      // use only the first entries.
      coords = new float[6];
      path = new StringBuilder();
      // A null transform makes the iterator return the shape's own coordinates without any
      // transform.
      pathIter = shape.getPathIterator(null);
      while ( !pathIter.isDone() )
         {
         switch ( pathIter.currentSegment(coords) )
            {
            // Every command letter and number is followed by one space, the only separator that
            // createShape splits on.
            case PathIterator.SEG_MOVETO:
               path.append("M ");
               appendCoords(coords, path, 2);
               break;
            case PathIterator.SEG_LINETO:
               path.append("L ");
               appendCoords(coords, path, 2);
               break;
            case PathIterator.SEG_QUADTO:
               path.append("Q ");
               appendCoords(coords, path, 4);
               break;
            case PathIterator.SEG_CUBICTO:
               path.append("C ");
               appendCoords(coords, path, 6);
               break;
            // Falls through to default, which does nothing; SEG_CLOSE writes no coordinates.
            case PathIterator.SEG_CLOSE:
               path.append("Z ");
            default:
               // Ignore any other segment
            }
         pathIter.next();
         }
      return path.toString();
      }


   /**
    * Writes the first number values of coords, each followed by a space; Float's default text form
    * is what createShape parses back.
    */
   private static void appendCoords(final float[] coords, final StringBuilder path, final int number)
      {
      for ( int i = 0; i < number; i++ )
         {
         path.append(coords[i]);
         path.append(' ');
         }
      }


   /**
    * Creates a Path2D object from the SVG path syntax defined in the passed-in
    * String.
    *
    * @param strPath The String containing the SVG path syntax.
    *
    * @return A Shape object representing the SVG path syntax.
    */
   public static Shape createShape(final String strPath)
      {
      final StringTokenizer token;
      final GeneralPath shape;
      float x1;
      float y1;
      float x2;
      float y2;
      float x3;
      float y3;
      String type;

      // Tokens must be separated by single spaces, as written by createPath; commas or command
      // letters joined to numbers fail to parse.
      token = new StringTokenizer(strPath, " ");
      shape = new GeneralPath();
      while ( token.hasMoreTokens() )
         {
         type = token.nextToken();
         // "Z" is the only command that takes no coordinates, so it is handled before any numbers
         // are read.
         if ( "Z".equals(type) )
            {
            shape.closePath();
            continue;
            }
         else
            {
            // Any other token is treated as a command followed by at least one point; too few
            // tokens throw NoSuchElementException.
            x1 = Float.parseFloat(token.nextToken());
            y1 = Float.parseFloat(token.nextToken());
            }
         if ( "M".equals(type) )
            {
            shape.moveTo(x1, y1);
            }
         else if ( "L".equals(type) )
            {
            shape.lineTo(x1, y1);
            }
         else
            {
            x2 = Float.parseFloat(token.nextToken());
            y2 = Float.parseFloat(token.nextToken());
            if ( "Q".equals(type) )
               {
               shape.quadTo(x1, y1, x2, y2);
               }
            else
               {
               // Any command other than Z, M, L or Q reads a third point and is treated as a cubic
               // "C".
               x3 = Float.parseFloat(token.nextToken());
               y3 = Float.parseFloat(token.nextToken());
               shape.curveTo(x1, y1, x2, y2, x3, y3);
               }
            }
         }
      // Holes and crossings use GeneralPath's default winding rule, because createPath does not
      // write the source shape's rule.
      return shape;
      }


   /**
    * This method will test for shape equivalence.
    * If either shape is null, then the result is true only if both shapes
    * are null.
    *
    * @param src   first shape
    * @param dest  second shape
    * @return true if the shapes are equivalent
    */
   public static boolean equivalent(Shape src, Shape dest)
      {
      boolean bEquals;
      
      bEquals = true;
      if (src == null)
         {
         if (dest != null)
            {
            bEquals = false;
            }
         }
      else if (dest == null)
         {
         bEquals = false;
         }
      else
         {
         // Make sure the shapes are equivalent by comparing their SVG path strings.
         final String thisShapeStr = createPath(src);
         final String thatShapeStr = createPath(dest);
         if ( !thisShapeStr.equals(thatShapeStr) )
            {
            bEquals = false;
            }
         }
      return bEquals;
      }
      
   
   /**
    * This method will return a copy of the shape.
    * If the shape is null, then the result is null.
    *
    * @param src the shape to copy
    * @return a new Shape object
    */
   public static Shape getCopy(Shape src)
      {
      // GeneralPath copies the outline and the winding rule of src, but the copy is always a
      // GeneralPath whatever the type of src.
      return (src == null) ? null :
         new GeneralPath(src);
      }
   
   }
