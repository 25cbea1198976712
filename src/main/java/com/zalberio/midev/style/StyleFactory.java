package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates simple styles.
 */
@PublicAPI
public final class StyleFactory {

	/**
	 * The MapInfo pattern number of a solid line and of a solid fill.
	 */
	private static final int SOLID_PATTERN = 2;

	/**
	 * Only static factory methods; there are no instances.
	 */
	private StyleFactory() {
	}

	/**
	 * Create an area style with a solid interior and a solid border.
	 *
	 * @param interiorColor the color of the interior. May not be null.
	 * @param borderColor the color of the border. May not be null.
	 * @param borderWidth the width of the border. May not be null.
	 * @return the area style.
	 */
	public static IAreaStyle createAreaStyle(Color interiorColor, Color borderColor, PaperLength borderWidth) {
		// All arguments are checked before any part is built, so a null argument leaves nothing
		// half made.
		ArgumentValidator.assertNotNullReference("interiorColor", interiorColor);
		ArgumentValidator.assertNotNullReference("borderColor", borderColor);
		ArgumentValidator.assertNotNullReference("borderWidth", borderWidth);

		// Each call builds new border, interior and area objects, so returned styles share nothing
		// and can be changed independently.
		LineStyle border = new LineStyle();
		border.setDrawMode(ILineStyle.DrawMode.DEFAULT);
		border.setPattern(SOLID_PATTERN);
		border.setColor(borderColor);
		border.setWidth(borderWidth);

		Interior interior = new Interior();
		interior.setPattern(SOLID_PATTERN);
		interior.setForeground(interiorColor);
		// Only the foreground is set. The background color stays null and is marked transparent.
		interior.setBackgroundTransparent(Boolean.TRUE);

		AreaStyle areaStyle = new AreaStyle();
		// The area style holds these instances themselves, not copies, so later changes through
		// getBorder or getInterior show in it.
		areaStyle.setBorder(border);
		areaStyle.setInterior(interior);
		return areaStyle;
	}

	/**
	 * A mutable area style.
	 */
	private static final class AreaStyle implements IAreaStyle {

		/**
		 * Either part may be null, and getCopy keeps a null part null.
		 */
		private ILineStyle m_border;
		private IInterior m_interior;

		public ILineStyle getBorder() {
			return m_border;
		}

		public void setBorder(ILineStyle border) {
			m_border = border;
		}

		public IInterior getInterior() {
			return m_interior;
		}

		public void setInterior(IInterior interior) {
			m_interior = interior;
		}

		public IAreaStyle getCopy() {
			AreaStyle copy = new AreaStyle();
			// Each part is copied through its own getCopy, so the copy shares no mutable part with
			// this style.
			copy.m_border = (m_border == null) ? null : m_border.getCopy();
			copy.m_interior = (m_interior == null) ? null : m_interior.getCopy();
			return copy;
		}
	}

	/**
	 * A mutable line style; its renditions are kept in a list.
	 */
	private static final class LineStyle implements ILineStyle {

		private DrawMode m_drawMode;
		private Integer m_pattern;
		private PaperLength m_width;
		private Color m_color;
		/**
		 * Final and owned by this style. The list methods below pass straight to it, so a bad
		 * index throws IndexOutOfBoundsException as ArrayList does.
		 */
		private final List<ILineRendition> m_renditions = new ArrayList<ILineRendition>();

		public DrawMode getDrawMode() {
			return m_drawMode;
		}

		public void setDrawMode(DrawMode drawMode) {
			m_drawMode = drawMode;
		}

		public Integer getPattern() {
			return m_pattern;
		}

		public void setPattern(Integer pattern) {
			m_pattern = pattern;
		}

		public PaperLength getWidth() {
			return m_width;
		}

		public void setWidth(PaperLength width) {
			m_width = width;
		}

		public Color getColor() {
			return m_color;
		}

		public void setColor(Color color) {
			m_color = color;
		}

		public ILineRendition get(int index) {
			return m_renditions.get(index);
		}

		public ILineRendition set(int index, ILineRendition element) {
			return m_renditions.set(index, element);
		}

		public boolean add(ILineRendition element) {
			return m_renditions.add(element);
		}

		public void add(int index, ILineRendition element) {
			m_renditions.add(index, element);
		}

		public ILineRendition remove(int index) {
			return m_renditions.remove(index);
		}

		public void clear() {
			m_renditions.clear();
		}

		public Iterator<ILineRendition> iterator() {
			return m_renditions.iterator();
		}

		public int size() {
			return m_renditions.size();
		}

		public boolean isEmpty() {
			return m_renditions.isEmpty();
		}

		public ILineStyle getCopy() {
			LineStyle copy = new LineStyle();
			copy.m_drawMode = m_drawMode;
			copy.m_pattern = m_pattern;
			copy.m_width = m_width;
			copy.m_color = m_color;
			// Renditions are copied one by one, so edits to either list, or to a rendition in it,
			// don't reach the other. The scalar properties are shared as they are.
			for (ILineRendition rendition : m_renditions) {
				copy.m_renditions.add(rendition.getCopy());
			}
			return copy;
		}
	}

	/**
	 * A mutable interior; its renditions are kept in a list.
	 */
	private static final class Interior implements IInterior {

		private Integer m_pattern;
		private Color m_foreground;
		private Color m_background;
		private Boolean m_backgroundTransparent;
		/**
		 * Same list rules as LineStyle: owned, final, and indexes checked by ArrayList.
		 */
		private final List<IFillRendition> m_renditions = new ArrayList<IFillRendition>();

		public Integer getPattern() {
			return m_pattern;
		}

		public void setPattern(Integer pattern) {
			m_pattern = pattern;
		}

		public Color getForeground() {
			return m_foreground;
		}

		public void setForeground(Color foreground) {
			m_foreground = foreground;
		}

		public Color getBackground() {
			return m_background;
		}

		public void setBackground(Color background) {
			m_background = background;
		}

		public Boolean isBackgroundTransparent() {
			return m_backgroundTransparent;
		}

		public void setBackgroundTransparent(Boolean backgroundTransparent) {
			m_backgroundTransparent = backgroundTransparent;
		}

		public IFillRendition get(int index) {
			return m_renditions.get(index);
		}

		public IFillRendition set(int index, IFillRendition element) {
			return m_renditions.set(index, element);
		}

		public boolean add(IFillRendition element) {
			return m_renditions.add(element);
		}

		public void add(int index, IFillRendition element) {
			m_renditions.add(index, element);
		}

		public IFillRendition remove(int index) {
			return m_renditions.remove(index);
		}

		public void clear() {
			m_renditions.clear();
		}

		public Iterator<IFillRendition> iterator() {
			return m_renditions.iterator();
		}

		public int size() {
			return m_renditions.size();
		}

		public boolean isEmpty() {
			return m_renditions.isEmpty();
		}

		public IInterior getCopy() {
			Interior copy = new Interior();
			copy.m_pattern = m_pattern;
			copy.m_foreground = m_foreground;
			copy.m_background = m_background;
			copy.m_backgroundTransparent = m_backgroundTransparent;
			// As in LineStyle, each rendition is copied by its own getCopy.
			for (IFillRendition rendition : m_renditions) {
				copy.m_renditions.add(rendition.getCopy());
			}
			return copy;
		}
	}
}
