/*
 * Buffers each added geometry with a buffer widget and sends the widget's output through a
 * Receiver into two Combine unions, one for targets and one for cutters. result() erases the
 * cutter union from the target union and, when the widget promises polygons only, keeps only the
 * polygons. When the widget says the outputs of different geometries can't be mixed, each
 * geometry's targets and cutters are gathered locally and settled against each other before the
 * remainder joins the global targets. result() resets the state, so one Buffer can serve several
 * batches in turn.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.s2.util.Assert;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Offset;

/**
 * <p>
 * Computes the buffer around geometries. The aggregated buffer is the union of
 * the individual buffers, with any cutter output erased from it.
 * </p>
 */
public final class Buffer implements IAggregatedOperation
{
	/**
	 * Output sink registered with the widget: in global mode pieces go straight into the shared
	 * target and cutter unions, otherwise into local unions that flushLocal settles.
	 */
	private static class Receiver implements IBufferWidget.BufferWidgetOutput
	{
		private final Combine m_targets;
		private final Combine m_cutters;
		/**
		 * A flag of its own, copied from the constructor argument and separate from
		 * Buffer.m_cutterAdded; result() reads both.
		 */
		private boolean m_cutterAdded;
		private boolean m_global;

		private final Combine m_localTargets;
		private final Combine m_localCutters;
		private boolean m_localCutterAdded;

		private Receiver(Combine targets, Combine cutters, boolean cutterAdded)
		{
			m_targets = targets;
			m_cutters = cutters;
			m_cutterAdded = cutterAdded;

			m_global = true;

			m_localTargets = new Combine(targets.getSpatialInfo());
			m_localCutters = new Combine(cutters.getSpatialInfo());
			m_localCutterAdded = false;
		}

		@Override
		public void add(IGeometry geom, boolean target, boolean clean, InputType model)
		{
			if (m_global)
			{
				if (target)
				{
					m_targets.add(geom, clean, model);
				}
				else
				{
					m_cutters.add(geom, clean, model);
					m_cutterAdded = true;
				}
			}
			else
			{
				if (target)
				{
					m_localTargets.add(geom, clean, model);
				}
				else
				{
					m_localCutters.add(geom, clean, model);
					m_localCutterAdded = true;
				}
			}
		}

		public void setGlobal(boolean global)
		{
			m_global = global;
		}

		@Override
		public void flushLocal()
		{
			// With local cutters, the local targets minus the local cutters go into the global
			// targets, so one geometry's cutters never reach another geometry's buffer.
			if (m_localCutterAdded)
			{
				m_targets.add(Erase.erase
							  (
								  m_localTargets.result(),
								  m_localCutters.result()
							  )
							 );

				m_localTargets.clear();
				m_localCutters.clear();
				m_localCutterAdded = false;
			}
			else
			{
				// Only targets were produced, so their union is passed on unchanged.
				m_targets.add(m_localTargets.result());
				m_localTargets.clear();
			}
		}
	}

	private IBufferWidget m_widget;
	private Combine m_combTargets;
	private Combine m_combCutters; //Cutters, erased from the targets at the end

	private boolean m_cutterAdded;

	private int m_nGeomsAdded; //How many calls to add?
	private IProgressMonitor m_monitor;
	private ComboMonitor m_aggregatorMonitor; //Sub-monitors: target combine and widget

	private Receiver m_receiver;

	public Buffer(SpatialInfo spatialInfo, Offset offset, int resolution, ComputationType computationType)
	{
		this(spatialInfo, BufferWidgetProvider.create(offset, resolution, spatialInfo.getCoordSys(), computationType));
	}

	public Buffer(SpatialInfo spatialInfo, IBufferWidget widget)
	{
		this(spatialInfo, widget, false);
	}

	private Buffer(SpatialInfo spatialInfo, IBufferWidget widget, boolean presorted)
	{
		m_widget = widget;
		m_combTargets = new Combine(spatialInfo, presorted);
		m_combCutters = new Combine(spatialInfo, presorted);

		m_cutterAdded = false;

		m_nGeomsAdded = 0;

		m_monitor = null;

		m_aggregatorMonitor = null;

		m_receiver = new Receiver(m_combTargets, m_combCutters, m_cutterAdded);
		initialize();
	}

	@Override
	public void add(IGeometry geom)
	{
		++m_nGeomsAdded;
		// Weight of this call in the progress shown: the third add gives 1/3, and the
		// ProportionalMonitor is given 2/3 and 1/3.
		final double proportionThisAdd = 1. / m_nGeomsAdded;

		ProportionalMonitor pmon = new ProportionalMonitor(m_aggregatorMonitor.getSubMonitor(1), 1. - proportionThisAdd, proportionThisAdd);
		// The mode is set before buffering because the receiver reads it on every add that comes
		// from the widget.
		boolean global = m_widget.objectOutputsMixable();
		m_receiver.setGlobal(global);

		m_widget.registerProgressMonitor(pmon);
		m_widget.registerOutput(m_receiver);
		m_widget.buffer(geom);

		if (! global)
		{
			// This geometry's local pieces are settled now, before the next geometry can add its
			// own.
			m_receiver.flushLocal();
		}

		m_widget.registerProgressMonitor(null);
	}

	@Override
	public void addMultiple(Iterable<? extends IGeometry> geoms)
	{
		for(IGeometry geom : geoms)
		{
			add(geom);
		}
	}

	void clear()
	{
		m_combTargets.clear();
		m_combCutters.clear();
		initialize();
	}

	@Override
	public IFeatureGeometry result()
	{
		IFeatureGeometry result;
		// Either flag marks that cutters reached the global cutter union; with neither set, the
		// erase step is skipped.
		if (m_cutterAdded || m_receiver.m_cutterAdded)
		{
			result = Erase.erase(m_combTargets.result(), m_combCutters.result());
		}
		else
		{
			result = m_combTargets.result();
		}

		if (m_widget.outputPolygonsOnly())
		{
			// The widget's promise is checked: the union must hold no points or curves before only
			// its polygons are kept.
			Assert.assertCondition(0 == S2Utilities.getAllPoints(result).size());
			Assert.assertCondition(0 == S2Utilities.getAllCurves(result).getCurveCount());

			result = S2Utilities.getAllPolygons(result);
		}

		// Resets the unions and the progress monitors, so the next add starts a new batch.
		clear();

		return result;
	}

	void registerProgressMonitor(IProgressMonitor monitor)
	{
		m_monitor = monitor;
		// initialize recreates m_aggregatorMonitor with m_monitor as its parent, so the monitor
		// stays attached after each result().
		m_aggregatorMonitor.registerProgressMonitor(monitor);
	}

	private void initialize()
	{
		m_widget.registerOutput(m_receiver);

		//Flush any pending local output before switching back to global mode
		m_receiver.flushLocal();
		m_receiver.setGlobal(true);

		m_nGeomsAdded = 0;
		m_combTargets.clear();
		m_combCutters.clear();

		m_aggregatorMonitor = null;
		// Sub-monitor 0 follows the target union and sub-monitor 1 the widget, which add() wraps
		// once per geometry.
		m_aggregatorMonitor = new ComboMonitor(m_monitor, 2); //Sub-monitors: target combine and widget

		m_combTargets.registerProgressMonitor(m_aggregatorMonitor.getSubMonitor(0));
		m_cutterAdded = false;
		m_receiver.m_cutterAdded = false;
	}
}
