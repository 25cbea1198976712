/*
 * Merges several progress streams into one: each sub-monitor keeps the last fraction it received,
 * and on every update the parent is sent the mean of all the fractions, out of 1.
 */
package com.zalberio.midev.geometry.operations.s2;

final class ComboMonitor
{

	private static class SubMonitor implements IProgressMonitor
	{

		private final ComboMonitor m_parent;
		private double m_percent;

		public SubMonitor(ComboMonitor parent)
		{
			m_parent = parent;
			m_percent = 0.;
		}

		@Override
		public void progress(double workDone, double workEstimate)
		{
			// Only the latest fraction is kept, and it is stored even while no parent is
			// registered.
			m_percent = workDone / workEstimate;
			m_parent.reportProgress();
		}
	}

	private final SubMonitor[] m_subMonitors;
	private final int m_n;

	private IProgressMonitor m_parent;

	public ComboMonitor(IProgressMonitor parent, int numSubMonitors)
	{
		m_parent = parent;
		m_n = numSubMonitors;

		m_subMonitors = new SubMonitor[m_n];
		for (int k = 0; k < m_n; ++k)
		{
			m_subMonitors[k] = new SubMonitor(this);
		}
	}

	public void reportProgress()
	{
		if (null != m_parent)
		{
			//report the average of the sub-monitor fractions
			double total = 0.;
			for (int k = 0; k < m_n; ++k)
			{
				total += m_subMonitors[k].m_percent;
			}

			// Two sub-monitors at 0.5 and 1.0 report 0.75; a sub-monitor that was never updated
			// counts as 0.
			m_parent.progress(total / m_n, 1.);
		}
	}

	IProgressMonitor getSubMonitor(int k)
	{
		return m_subMonitors[k];
	}

	void registerProgressMonitor(IProgressMonitor monitor)
	{
		m_parent = monitor;
	}
}
