package com.zalberio.midev.geometry.operations.s2;

/**
 * Progress monitor that maps a sub-task's progress onto a slice of its parent's range.
 */
final class ProportionalMonitor implements IProgressMonitor
{
   private IProgressMonitor m_parent;
   private double			m_offset;
   private double			m_proportion;
   private double			m_percentAdded;
   ProportionalMonitor(IProgressMonitor parent, double offset, double proportion)
   {
	   m_parent = parent;
	   m_offset = offset;
	   m_proportion = proportion;
	   m_percentAdded = 0.0;
   }
   void setProportion(double proportion){m_proportion = proportion; }
   void setOffset(double offset){m_offset = offset; }
   void setPercentAdded(double percent){m_percentAdded = percent; }
   @Override
   public void progress(double percentCompleted, double totalWork)
   {
      // The fraction done is scaled by proportion, then shifted by percentAdded and offset. For
      // example, 5 of 10 with proportion 0.5, percentAdded 0 and offset 0.25 reports 0.5.
      // percentAdded starts at 0, so it adds nothing until it is set.
      if (m_parent != null)
         m_parent.progress(percentCompleted / totalWork * m_proportion + m_percentAdded + m_offset, 1.0);
   }
}
