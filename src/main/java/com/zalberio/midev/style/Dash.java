package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The dash pattern of a line: the lengths of the drawn and the skipped parts, alternating and
 * starting with a drawn part. Immutable.
 */
@PublicAPI
public final class Dash implements Serializable {

	private final List<PaperLength> m_dashArray;

	/**
	 * @param dashArray the alternating drawn and skipped lengths. May not be empty.
	 */
	public Dash(List<PaperLength> dashArray) {
		// An empty pattern is rejected because it would have no drawn part. An odd count is not
		// rejected.
		ArgumentValidator.assertNotEmpty("dashArray", dashArray);
		// The list is copied, so later changes to the caller's list do not alter the dash, and the
		// getter can return this view.
		m_dashArray = Collections.unmodifiableList(new ArrayList<PaperLength>(dashArray));
	}

	public List<PaperLength> getDashArray() {
		return m_dashArray;
	}
}
