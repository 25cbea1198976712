/*
 * A line style combines a draw mode, an integer pattern, a width and a color with an ordered,
 * list-like sequence of ILineRendition passes taken from IMultiPass. NONE is the shared "no line
 * style" value. Each accessor and each list operation throws UnsupportedOperationException,
 * including size and isEmpty, so callers test identity with NONE before reading or iterating.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.util.Iterator;

@PublicAPI
public interface ILineStyle extends IStyle, IMultiPass<ILineRendition> {

  enum DrawMode {
    DEFAULT ,
    INTERLEAVE
  }

  public DrawMode  getDrawMode();

  public void      setDrawMode(DrawMode drawMode);

  public Integer       getPattern();

  public void      setPattern(Integer pattern);

  public PaperLength    getWidth();

  public void      setWidth(PaperLength width);

  public Color     getColor();

  public void      setColor(Color color);



  public ILineStyle getCopy();

  /**
   * The default implementation is to throw UnsupportedOperationException.
   */
  public static final ILineStyle NONE = new ILineStyle() {

    public DrawMode getDrawMode() {
      throw new UnsupportedOperationException();
    }

    public void setDrawMode(DrawMode drawMode) {
      throw new UnsupportedOperationException();
    }

    public Integer getPattern() {
      throw new UnsupportedOperationException();
    }

    public void setPattern(Integer pattern) {
      throw new UnsupportedOperationException();
    }

    public PaperLength getWidth() {
      throw new UnsupportedOperationException();
    }

    public void setWidth(PaperLength width) {
      throw new UnsupportedOperationException();
    }

    public Color getColor() {
      throw new UnsupportedOperationException();
    }

    public void setColor(Color color) {
      throw new UnsupportedOperationException();
    }




    public ILineRendition get(int index) {
      throw new UnsupportedOperationException();
    }

    public ILineRendition set(int index, ILineRendition element) {
      throw new UnsupportedOperationException();
    }

    public boolean add(ILineRendition element) {
      throw new UnsupportedOperationException();
    }

    public void add(int index, ILineRendition element) {
      throw new UnsupportedOperationException();
    }

    public ILineRendition remove(int index) {
      throw new UnsupportedOperationException();
    }

    public void clear() {
      throw new UnsupportedOperationException();
    }

    public Iterator<ILineRendition> iterator() {
      throw new UnsupportedOperationException();
    }

    // Throws rather than returning 0, so a loop up to size() over an unchecked style fails here
    // instead of treating NONE as an empty list of renditions.
    public int size() {
      throw new UnsupportedOperationException();
    }


    public boolean isEmpty() {
      throw new UnsupportedOperationException();
    }





    // Serialization hook that swaps a deserialized instance for the shared constant; because it is
    // private, it applies only to this anonymous class.
    private Object readResolve() {
      return NONE;
    }

    // Returns the sentinel itself, so copying keeps == NONE true.
    public ILineStyle getCopy() {
      return NONE;
    }
  };
}
