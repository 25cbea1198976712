package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;

/**
 * Selects a font family and defines other properties such as font face, size and color.
 */
@PublicAPI
public interface IFont extends Serializable {

    /**
     * The font face style.
     */
    public static enum FontFaceStyle {
        /** normal font face style */
        NORMAL,
        /** italic font face style */
        ITALIC,
        /** oblique font face style */
        OBLIQUE
    }

    /**
     * The font weight.
     */
    public static enum FontWeight {
        /** normal font weight */
        NORMAL,
        /** bold font weight */
        BOLD,
        /** 100-900 font weight */
        WEIGHT_100,
        /** 100-900 font weight */
        WEIGHT_200,
        /** 100-900 font weight */
        WEIGHT_300,
        /** 100-900 font weight */
        WEIGHT_400,
        /** 100-900 font weight */
        WEIGHT_500,
        /** 100-900 font weight */
        WEIGHT_600,
        /** 100-900 font weight */
        WEIGHT_700,
        /** 100-900 font weight */
        WEIGHT_800,
        /** 100-900 font weight */
        WEIGHT_900
    }

    /**
     * The text case.
     */
    public static enum TextCase {
        /** default text case */
        DEFAULT,
        /** upper case text */
        UPPER,
        /** lower case text */
        LOWER
    }
    
    /**
     * The text effect.
     */
    public static enum TextEffect {
        /** no text effect */
        NONE,
        /** box text effect */
        BOX,
        /** halo text effect */
        HALO,
        /** glyph outline text effect */
        GLYPH_OUTLINE
    }
    
    /**
     * The text decoration.
     */
    public static enum TextDecoration {
        /** no text decoration */
        NONE,
        /** strikeout text decoration */
        STRIKEOUT,
        /** underline text decoration */
        UNDERLINE,
        /** strikeout and underline text decoration */
        STRIKEOUT_UNDERLINE
    }

    /**
     * Expanded property accessor.
     * @return the expanded property
     */
    Boolean isExpanded();

    /**
     * Expanded property mutator.
     * @param expanded the expanded property
     */
    void setExpanded(Boolean expanded);

    /**
     * Font family accessor.
     * @return the font family
     */
    String getFamily();

    /**
     * Font family mutator.
     * @param family the font family, can <i>not</i> be <code>null</code>
     */
    void setFamily(String family);

    /**
     * Font face style accessor.
     * @return the font face style
     */
    FontFaceStyle getFontFaceStyle();

    /**
     * Font face style mutator.
     * @param fontFaceStyle the font face style, can <i>not</i> be <code>null</code>
     */
    void setFontFaceStyle(FontFaceStyle fontFaceStyle);

    /**
     * Font weight accessor.
     * @return the font weight
     */
    FontWeight getFontWeight();

    /**
     * Font weight mutator.
     * @param fontWeight the font weight, can <i>not</i> be <code>null</code>
     */
    void setFontWeight(FontWeight fontWeight);

    /**
     * Indicates whether or not font has a shadow.
     * @return <code>true</code> if font has a drop shadow
     */
    Boolean hasShadow();

    /**
     * Shadow property mutator.
     * @param shadow the shadow, can <i>not</i> be <code>null</code>
     */
    void setShadow(Boolean shadow);

    /**
     * Size property accessor.
     * @return the size
     */
    PaperLength getSize();

    /**
     * Size property mutator.
     * @param size the size, can <i>not</i> be <code>null</code>
     */
    void setSize(PaperLength size);

    /**
     * Paint property accessor.
     * @return the paint property
     */
    Object getPaint();

    /**
     * Paint property mutator.
     * @param paint the paint property (a Color object or null to make text invisible)
     */
    void setPaint(Color paint);

    /**
     * Paint property mutator.
     * @param paint the paint property (a IPaint object or null to make text invisible)
     */
    void setPaint(IPaint paint);

    /**
     * Opacity accessor.
     * @return the opacity
     */
    Number getOpacity();

    /**
     * Opacity mutator.
     * @param opacity the opacity in the range 0.0-1.0, can <i>not</i> be <code>null</code>
     */
    void setOpacity(Number opacity);

    /**
     * Text case accessor.
     * @return the text case
     */
    TextCase getTextCase();

    /**
     * Text case mutator.
     * @param textCase the text case, can <i>not</i> be <code>null</code>
     */
    void setTextCase(TextCase textCase);

    /**
     * Text decoration accessor.
     * @return the text decoration
     */
    TextDecoration getTextDecoration();

    /**
     * Text decoration mutator.
     * @param textDecoration the text decoration, can <i>not</i> be <code>null</code>
     */
    void setTextDecoration(TextDecoration textDecoration);

    /**
     * Obtains a deep copy of this object.
     * @return a deep copy of this object
     */
    IFont getCopy();
    
    /**
     * Text effect accessor.
     * @return the text effect
     */
    TextEffect getTextEffect();

    /**
     * Text effect mutator.
     * @param textEffect the text effect, can <i>not</i> be <code>null</code>
     */
    void setTextEffect(TextEffect textEffect);
    
    /**
     * Effect opacity accessor.
     * @return the effect opacity
     */
    Number getEffectOpacity();

    /**
     * Effect opacity mutator.
     * @param effectOpacity the effect opacity in the range 0.0-1.0, can <i>not</i> be <code>null</code>
     */
    void setEffectOpacity(Number effectOpacity);

    /**
     * Effect paint property mutator.
     * @param effectPaint the effect paint (a Color object or null to make text invisible)
     */
    void setEffectPaint(Color effectPaint);

    /**
     * Effect paint property mutator.
     * @param effectPaint the effect paint (a IPaint object or null to make text invisible)
     */
    void setEffectPaint(IPaint effectPaint);

    /**
     * Effect paint property accessor.
     * @return the effect paint property
     */
    Object getEffectPaint();
}
