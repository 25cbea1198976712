/*
 * An immutable paint that draws an image identified by a URI, optionally adjusted by a
 * ColorAdjustmentSet; both equality and the hash code depend on the two fields.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.ArgumentValidator;

import java.net.URI;

public final class ImagePaint
		implements IPaint {

	private final URI m_uri;
	private final ColorAdjustmentSet m_cas;
	private final int m_hashCode;

	public ImagePaint(
			URI uri,
			ColorAdjustmentSet colorAdjustmentSet) {

		ArgumentValidator.assertNotNullReference("uri", uri);
		m_uri = uri;
		// Null means no adjustment and stays null. Otherwise the stored value is what getCopy
		// returned, and the getter passes it through getCopy again.
		m_cas = (colorAdjustmentSet == null) ? null : colorAdjustmentSet.getCopy();
		// The hash is computed once because both fields are final. For example, a URI hash of 10
		// with no adjustments gives 17 + 290 + 0 = 307.
		m_hashCode = 17 + 29*m_uri.hashCode() + ((m_cas == null) ? 0 : m_cas.hashCode());
	}

	public URI getURI() {
		return m_uri;
	}

	public ColorAdjustmentSet getColorAdjustmentSet() {
		return (m_cas == null) ? null : m_cas.getCopy();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ( ! (o != null && getClass() == o.getClass())) return false;
		ImagePaint that = (ImagePaint)o;
		if (m_cas != null ? !m_cas.equals(that.m_cas) : that.m_cas != null) return false;
		if (!m_uri.equals(that.m_uri)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return m_hashCode;
	}
}
