/*
 * File offset used as a pointer inside index files and stored as one long, where -1 means no link.
 * It also records the position at which it was last read or written. Using that position, update
 * can later rewrite the stored long in place after the target has been changed with setLink.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;

public class InnerIndexLink implements MapMarkerIndexValue {

	protected static final long NO_LINK = -1;

	private long m_link;

	private long m_linkToThis;

	public InnerIndexLink() {
		this(NO_LINK);
	}

	public InnerIndexLink(long link) {
		m_link = link;
		m_linkToThis = NO_LINK;
	}

	public static InnerIndexLink getNoLinkLink() {
		return new InnerIndexLink();
	}

	/**
	 * @param link
	 *            The link to set.
	 */
	public void setLink(long link) {
		m_link = link;
	}

	/**
	 * @return Returns the link.
	 */
	public long getLink() {
		return m_link;
	}

	/**
	 * @param linkToLink
	 *            The linkToLink to set.
	 */
	protected void setLinkToLink(long linkToLink) {
		m_linkToThis = linkToLink;
	}

	/**
	 * @return Returns the linkToLink.
	 */
	public long getLinkToLink() {
		return m_linkToThis;
	}

	public boolean isLink() {
		return m_link != NO_LINK;
	}

	public void write(DataOutput out) throws IOException {
		// The stream must be a RandomAccessFile, or a ClassCastException is thrown; the position
		// is taken before the long is written.
		m_linkToThis = ((RandomAccessFile) out).getFilePointer();
		out.writeLong(m_link);
	}

	public void read(DataInput in) throws IOException {
		m_linkToThis = ((RandomAccessFile) in).getFilePointer();
		m_link = in.readLong();
	}

	public void update(RandomAccessFile raf) throws IOException {
		// A link that has never been read or written has no stored position, so nothing is
		// rewritten. The file pointer is restored afterwards so the caller's sequential writes
		// carry on where they were.
		if (m_linkToThis != NO_LINK) {
			long fp = raf.getFilePointer();
			raf.seek(m_linkToThis);
			this.write(raf);
			raf.seek(fp);
		}
	}

	/**
	 * Compares targets only; a non-InnerIndexLink argument throws ClassCastException, and null
	 * throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		return m_link == ((InnerIndexLink) obj).m_link;
	}

}
