/*
 * Holds one set of options for reading and writing raster data, as a mutable object whose
 * constructor starts every field at its public DEFAULT_ constant. The getters and setters work in
 * pairs, one pair per field. Each enum setter swaps a null argument for that field's default, so
 * an enum getter never returns null. The two boolean setters store the value as given.
 */
package com.zalberio.midev.feature;

/**
 * Conditions to specify additional information about the source dataset (imf).
 * <ul>
 *  <li>DitherMethod : dithering forced in 8Bpp.</li>
 *  <li>TrueColor : Affects reader/writer output colors.</li>  
 * </ul>
 * 
 */
public final class RasterConditions {
  public enum DitherMethod {
    HALFTONE,
    ERROR_DIFFUSION
  };

  /**
   * The raster, vector and polygon-hole enums have the same two constants but are distinct types,
   * so a value from one cannot be passed to a setter for another.
   */
  public enum RasterLayerOptimization {
    SCREEN,
    PRINTER
  };
  
  public enum VectorLayerOptimization {
    SCREEN,
    PRINTER
  };
  
  public enum PolygonHoleHandling {
    SCREEN,
    PRINTER
  };

  public enum RasterReprojection {
      NONE, ALWAYS, OPTIMIZED
  };
  
    public enum RasterReprojectionResampling {
      NEAREST_NEIGHBOR, CUBIC_CONVOLUTION
  };


  

  /**
   * The actual dither method to use in the source file in case of 8Bpp imagery (.imf).
   */
  public static final DitherMethod DEFAULT_DITHER_METHOD = DitherMethod.ERROR_DIFFUSION;

  /**
   * Whether to use true color in the source file. 
   */
  public static final boolean DEFAULT_TRUE_COLOR = true;

  /**
   * The object's starting value comes from each DEFAULT_ constant. A setter given null also falls
   * back to it, so changing a constant changes both.
   */
  public static final RasterLayerOptimization DEFAULT_RASTER_LAYER_OPTIMIZATION =
    RasterLayerOptimization.SCREEN;
  
  public static final VectorLayerOptimization DEFAULT_VECTOR_LAYER_OPTIMIZATION =
    VectorLayerOptimization.SCREEN;
  
  public static final boolean DEFAULT_SCALE_BITMAP_FILL_PATTERNS = true;

  public static final PolygonHoleHandling DEFAULT_POLYGON_HOLE_HANDLING =
    PolygonHoleHandling.SCREEN;

  public static final RasterReprojection DEFAULT_RASTER_REPROJECTION =
    RasterReprojection.NONE;
  
  public static final RasterReprojectionResampling DEFAULT_RASTER_REPROJECTION_RESAMPLING =
    RasterReprojectionResampling.CUBIC_CONVOLUTION;

  private DitherMethod m_ditherMethod;
  private boolean m_trueColor;
  private RasterLayerOptimization m_rasterLayerOptimization;
  private VectorLayerOptimization m_vectorLayerOptimization;
  private boolean m_scaleBitmapFillPatterns;
  private PolygonHoleHandling m_polygonHoleHandling;
  private RasterReprojection m_rasterReprojection;
  private RasterReprojectionResampling m_rasterReprojectionResampling;

  /**
   * Every field is assigned from its default here. A field added later without a line here would
   * start as null or false, and its getter would return that until a setter ran.
   */
  public RasterConditions(){
    m_ditherMethod = DEFAULT_DITHER_METHOD;
    m_trueColor = DEFAULT_TRUE_COLOR;
    m_rasterLayerOptimization = DEFAULT_RASTER_LAYER_OPTIMIZATION;
    m_vectorLayerOptimization = DEFAULT_VECTOR_LAYER_OPTIMIZATION;
    m_scaleBitmapFillPatterns = DEFAULT_SCALE_BITMAP_FILL_PATTERNS;
    m_polygonHoleHandling = DEFAULT_POLYGON_HOLE_HANDLING;
    m_rasterReprojection =  DEFAULT_RASTER_REPROJECTION;
    m_rasterReprojectionResampling = DEFAULT_RASTER_REPROJECTION_RESAMPLING;
  }

  public DitherMethod getDitherMethod() {
    return m_ditherMethod;
  }

  /**
   * A null argument resets to the default rather than being stored: setDitherMethod(null) followed
   * by getDitherMethod() returns ERROR_DIFFUSION.
   */
  public void setDitherMethod(DitherMethod ditherMethod) {
    m_ditherMethod = ditherMethod == null ? DEFAULT_DITHER_METHOD : ditherMethod;
  }

  public boolean isTrueColor() {
    return m_trueColor;
  }

  /**
   * A primitive boolean cannot be null, so no fallback is needed, unlike the enum setters.
   */
  public void setTrueColor(boolean trueColor) {
    m_trueColor = trueColor;
  }

  public RasterLayerOptimization getRasterLayerOptimization() {
    return m_rasterLayerOptimization;
  }
  
  /**
   * Passing null restores SCREEN, the default for this field.
   */
  public void setRasterLayerOptimization(RasterLayerOptimization rasterLayerOptimization) {
    m_rasterLayerOptimization =
      rasterLayerOptimization == null ? DEFAULT_RASTER_LAYER_OPTIMIZATION : rasterLayerOptimization;
  }
  
  public VectorLayerOptimization getVectorLayerOptimization() {
    return m_vectorLayerOptimization;
  }
  
  public void setVectorLayerOptimization(VectorLayerOptimization vectorLayerOptimization) {
    m_vectorLayerOptimization =
      vectorLayerOptimization == null ? DEFAULT_VECTOR_LAYER_OPTIMIZATION : vectorLayerOptimization;
  }
  
  public boolean isScaleBitmapFillPatterns() {
    return m_scaleBitmapFillPatterns;
  }
  
  public void setScaleBitmapFillPatterns(boolean scaleBitmapFillPatterns) {
    m_scaleBitmapFillPatterns = scaleBitmapFillPatterns;
  }
  
  public PolygonHoleHandling getPolygonHoleHandling() {
    return m_polygonHoleHandling;
  }
  
  /**
   * Passing null restores SCREEN, as DEFAULT_POLYGON_HOLE_HANDLING defines.
   */
  public void setPolygonHoleHandling(PolygonHoleHandling polygonHoleHandling) {
    m_polygonHoleHandling = polygonHoleHandling == null ? DEFAULT_POLYGON_HOLE_HANDLING : polygonHoleHandling;
  }
  
  public RasterReprojection getRasterReprojection() {
    return m_rasterReprojection;
  }
  
  /**
   * Passing null restores NONE.
   */
  public void setRasterReprojection(RasterReprojection rasterReprojection) {
    m_rasterReprojection = rasterReprojection == null ? DEFAULT_RASTER_REPROJECTION : rasterReprojection;
  }

  
  /**
   * Gets the method of resampling used in the raster reprojection.
   */
  public RasterReprojectionResampling getRasterReprojectionResampling() {
    return m_rasterReprojectionResampling;
  }
  
  /**
   * Sets the method of resampling to use in the raster reprojection. 
   */
  public void setRasterReprojectionResampling(
      RasterReprojectionResampling rasterReprojectionResampling) {
    // Passing null restores CUBIC_CONVOLUTION, the default for this field.
    m_rasterReprojectionResampling = rasterReprojectionResampling == null? DEFAULT_RASTER_REPROJECTION_RESAMPLING :  rasterReprojectionResampling;
  }
}
