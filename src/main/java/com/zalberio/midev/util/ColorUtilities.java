package com.zalberio.midev.util;

import com.zalberio.midev.style.InvalidStyleException;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This utility class provides methods for serializing/de-serializing color objects to/from CSS1 color strings.
 *
 */
public class ColorUtilities
   {

   /**
    * Maps a lower-case CSS1 keyword to its Color; createColor lower-cases its input before lookup,
    * so keys must stay lower case.
    */
   private static final Map<String, Color> JAVA_COLOR = new HashMap<String, Color>(17);
   /**
    * Reverse of JAVA_COLOR, keyed on Color equality, so only a color with exactly these RGB values
    * and full alpha maps back to a keyword.
    */
   private static final Map<Color, String> CSS_COLOR = new HashMap<Color, String>(17);
   /** Keyword for black Color */
   private static final Color BLACK      = Color.black;
   /** Keyword for silver (light grey) Color */
   private static final Color SILVER     = Color.lightGray;
   /** Keyword for grey (gray) Color */
   private static final Color GRAY       = Color.gray;
   /** Keyword for white Color */
   private static final Color WHITE      = Color.white;
   /** Keyword for maroon (dark red) Color */
   private static final Color MAROON     = new Color(128, 0, 0);
   /** Keyword for red Color */
   private static final Color RED        = Color.red;
   /** Keyword for purple Color */
   private static final Color PURPLE     = new Color(128, 0, 128);
   /** Keyword for fuchsia (magenta) Color */
   private static final Color FUCHSIA    = Color.magenta;
   /** Keyword for green Color */
   private static final Color GREEN      = new Color(0, 128, 0);
   /** Keyword for lime (light green) Color */
   private static final Color LIME       = Color.green;
   /** Keyword for olive (dark yellow) Color */
   private static final Color OLIVE      = new Color(128, 128, 0);
   /** Keyword for yellow Color */
   private static final Color YELLOW     = Color.yellow;
   /** Keyword for navy (dark blue) Color */
   private static final Color NAVY       = new Color(0, 0, 128);
   /** Keyword for blue Color */
   private static final Color BLUE       = Color.blue;
   /** Keyword for teal (dark cyan) Color */
   private static final Color TEAL       = new Color(0, 128, 128);
   /** Keyword for aqua (cyan) Color */
   private static final Color AQUA       = Color.cyan;


   /**
    * Both maps must list the same sixteen pairs so a keyword written by createCssColor parses back
    * to an equal Color.
    */
   static
      {
      JAVA_COLOR.put("black", BLACK);
      JAVA_COLOR.put("silver", SILVER);
      JAVA_COLOR.put("gray", GRAY);
      JAVA_COLOR.put("white", WHITE);
      JAVA_COLOR.put("maroon", MAROON);
      JAVA_COLOR.put("red", RED);
      JAVA_COLOR.put("purple", PURPLE);
      JAVA_COLOR.put("fuchsia", FUCHSIA);
      JAVA_COLOR.put("green", GREEN);
      JAVA_COLOR.put("lime", LIME);
      JAVA_COLOR.put("olive", OLIVE);
      JAVA_COLOR.put("yellow", YELLOW);
      JAVA_COLOR.put("navy", NAVY);
      JAVA_COLOR.put("blue", BLUE);
      JAVA_COLOR.put("teal", TEAL);
      JAVA_COLOR.put("aqua", AQUA);

      CSS_COLOR.put(BLACK, "black");
      CSS_COLOR.put(SILVER, "silver");
      CSS_COLOR.put(GRAY, "gray");
      CSS_COLOR.put(WHITE, "white");
      CSS_COLOR.put(MAROON, "maroon");
      CSS_COLOR.put(RED, "red");
      CSS_COLOR.put(PURPLE, "purple");
      CSS_COLOR.put(FUCHSIA, "fuchsia");
      CSS_COLOR.put(GREEN, "green");
      CSS_COLOR.put(LIME, "lime");
      CSS_COLOR.put(OLIVE, "olive");
      CSS_COLOR.put(YELLOW, "yellow");
      CSS_COLOR.put(NAVY, "navy");
      CSS_COLOR.put(BLUE, "blue");
      CSS_COLOR.put(TEAL, "teal");
      CSS_COLOR.put(AQUA, "aqua");
      }


   /**
    * This enumerated type defines the CSS color format type, either hexadecimal or RGB.
    */
   public enum CSSColorType
      {
      /** CSS uses a hexadecimal color format */ HEXADECIMAL,
      /** CSS uses an RGB color format */         RGB;
      }


   /**
    * This method will convert a Color to a CSS representation using the specified color type.
    *
    * @param  color         The Color to convert.
    * @param  colorType     The CSS color representation type, either hexadecimal or RGB.
    * @param  bIncludeAlpha Whether or not to include the alpha channel.
    *
    * @return A CSS representation of the Color object.
    */
   public static String createCssColor(Color color, CSSColorType colorType, boolean bIncludeAlpha)
      {
      // Keywords carry no alpha, so the keyword shortcut is taken only when alpha is left out; a
      // translucent color whose RGB matches a keyword still comes back as that keyword.
      if ( !bIncludeAlpha )
         {
         String c = CSS_COLOR.get(color);
         if ( c != null )
            {
            // Color is a CSS1 color.
            return c;
            }
         }
      int colorComponent;
      StringBuilder cssColor = new StringBuilder();
      switch ( colorType )
         {
         // Each channel is written as two hex digits, alpha first when included, giving "#RRGGBB"
         // or "#AARRGGBB", the forms createColor reads back.
         case HEXADECIMAL:
            cssColor.append('#');
            if ( bIncludeAlpha )
               {
               colorComponent = color.getAlpha();
               // Integer.toHexString gives one digit below 16, so a zero is padded in front; for
               // example 10 becomes "0a" rather than "a".
               if ( colorComponent < 16 )
                  {
                  cssColor.append('0');
                  }
               cssColor.append(Integer.toHexString(colorComponent));
               }
            colorComponent = color.getRed();
            if ( colorComponent < 16 )
               {
               cssColor.append('0');
               }
            cssColor.append(Integer.toHexString(colorComponent));
            colorComponent = color.getGreen();
            if ( colorComponent < 16 )
               {
               cssColor.append('0');
               }
            cssColor.append(Integer.toHexString(colorComponent));
            colorComponent = color.getBlue();
            if ( colorComponent < 16 )
               {
               cssColor.append('0');
               }
            cssColor.append(Integer.toHexString(colorComponent));
            break;
         // The rgb() form never carries alpha, even when bIncludeAlpha is true.
         case RGB:
            cssColor.append("rgb(");
            cssColor.append(color.getRed());
            cssColor.append(',');
            cssColor.append(color.getGreen());
            cssColor.append(',');
            cssColor.append(color.getBlue());
            cssColor.append(')');
            break;
         default:
            throw new UnsupportedOperationException();
         }
      return cssColor.toString();
      }


   /**
    * This method will convert a CSS color String to a Color object.
    *
    * @param  cssColor The CSS color String to convert.
    *
    * @return A Color object.
    */
   public static Color createColor(String cssColor)
      {
      Color color;
      // An empty string throws StringIndexOutOfBoundsException here, and a null one a
      // NullPointerException.
      if ( cssColor.charAt(0) == '#' )
         {
         // The CSS color is defined as a hexadecimal value.
         int r;
         int g;
         int b;
         int a;
         // The length includes the '#', so 4, 5, 7 and 9 mean 3, 4, 6 and 8 hex digits; any other
         // length is rejected.
         switch ( cssColor.length() )
            {
            case 4: // RGB
               a = 255;
               r = Integer.parseInt(cssColor.substring(1, 2), 16);
               g = Integer.parseInt(cssColor.substring(2, 3), 16);
               b = Integer.parseInt(cssColor.substring(3), 16);
               // A single hex digit is repeated to fill the byte, so "#f80" gives r = 0xff, g =
               // 0x88, b = 0x00.
               r = (r << 4) | r;
               g = (g << 4) | g;
               b = (b << 4) | b;
               break;
            case 5: // ARGB
               // With four digits alpha comes first, matching the alpha-first order written by
               // createCssColor.
               a = Integer.parseInt(cssColor.substring(1, 2), 16);
               r = Integer.parseInt(cssColor.substring(2, 3), 16);
               g = Integer.parseInt(cssColor.substring(3, 4), 16);
               b = Integer.parseInt(cssColor.substring(4), 16);
               a = (a << 4) | a;
               r = (r << 4) | r;
               g = (g << 4) | g;
               b = (b << 4) | b;
               break;
            case 7: // RRGGBB
               a = 255;
               r = Integer.parseInt(cssColor.substring(1, 3), 16);
               g = Integer.parseInt(cssColor.substring(3, 5), 16);
               b = Integer.parseInt(cssColor.substring(5), 16);
               break;
            case 9: // AARRGGBB
               a = Integer.parseInt(cssColor.substring(1, 3), 16);
               r = Integer.parseInt(cssColor.substring(3, 5), 16);
               g = Integer.parseInt(cssColor.substring(5, 7), 16);
               b = Integer.parseInt(cssColor.substring(7), 16);
               break;
            default:
               throw new InvalidStyleException("Invalid CSS color specified: " + cssColor + ".");
            }
         // Bad hex digits throw NumberFormatException rather than InvalidStyleException.
         color = new Color(r, g, b, a);
         }
      else if ( cssColor.startsWith("rgb(") )
         {
         // The CSS color is defined as a decimal RGB value.
         cssColor = cssColor.substring(cssColor.indexOf('(') + 1);
         // Everything after the first ')' is dropped; a missing ')' throws
         // StringIndexOutOfBoundsException.
         cssColor = cssColor.substring(0, cssColor.indexOf(')')).trim();
         // A single '%' anywhere switches all three values to percentage parsing.
         if ( cssColor.indexOf('%') == -1 )
            {
            // The RGB values are stored as integers.
            StringTokenizer st = new StringTokenizer(cssColor, ",");
            // Fewer than three comma-separated values throw NoSuchElementException; any extra
            // values are ignored.
            int r = Integer.parseInt(st.nextToken().trim());
            int g = Integer.parseInt(st.nextToken().trim());
            int b = Integer.parseInt(st.nextToken().trim());
            // Values out of range are clamped rather than rejected, so rgb(300,-5,0) gives
            // (255,0,0).
            r = Math.max(Math.min(r, 255), 0);
            g = Math.max(Math.min(g, 255), 0);
            b = Math.max(Math.min(b, 255), 0);
            color = new Color(r, g, b);
            }
         else
            {
            // The RGB values are stored as percentages.
            StringTokenizer st = new StringTokenizer(cssColor, ",");
            String r = st.nextToken();
            String g = st.nextToken();
            String b = st.nextToken();
            // Each token is taken to end in '%', and only its last character is removed before
            // parsing.
            r = r.substring(0, r.length() - 1).trim();
            g = g.substring(0, g.length() - 1).trim();
            b = b.substring(0, b.length() - 1).trim();
            float red = Float.parseFloat(r) / 100F;
            float green = Float.parseFloat(g) / 100F;
            float blue = Float.parseFloat(b) / 100F;
            // Percentages are clamped to the range 0 to 1, so 150% gives full intensity; for
            // example 50% gives 0.5.
            red = Math.max(Math.min(red, 1F), 0F);
            green = Math.max(Math.min(green, 1F), 0F);
            blue = Math.max(Math.min(blue, 1F), 0F);
            color = new Color(red, green, blue);
            }
         }
      else
         {
         // The CSS color specified is a CSS1 color (i.e. "red").
         color = JAVA_COLOR.get(cssColor.toLowerCase());
         // An unknown keyword, or a hex or rgb form without its prefix, ends up here and is
         // rejected.
         if ( color == null )
            {
            throw new InvalidStyleException("Invalid CSS color specified: " + cssColor + ".");
            }
         }
      return color;
      }
   
   }
