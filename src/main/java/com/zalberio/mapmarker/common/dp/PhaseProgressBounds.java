package com.zalberio.mapmarker.common.dp;

/**
 * The part of the overall progress, in percent, that one phase of data creation covers. For
 * example a phase with bounds 41..80 reports 41 when it starts and 80 when it ends.
 */
public class PhaseProgressBounds
{
	private final int m_start;
	private final int m_end;

	/**
	 * @param start the progress at the start of the phase
	 * @param end the progress at the end of the phase
	 */
	public PhaseProgressBounds(int start, int end)
	{
		m_start = start;
		m_end = end;
	}

	public int getStart()
	{
		return m_start;
	}

	public int getEnd()
	{
		return m_end;
	}

	/**
	 * @return the progress the phase covers, end minus start
	 */
	public int getBoundsLength()
	{
		// For bounds 41..80 this gives 39. Nothing checks that end is at least start, so reversed
		// bounds give a negative length.
		return m_end - m_start;
	}
}
