/*
 * Keeps an R-tree entirely in memory: the helper holds the current root node and the fixed minimum
 * and maximum node capacities, and builds every new node as a parentless RTreeNode with the
 * maximum capacity. Deleting a node does nothing, so dropped nodes are left to garbage collection.
 */
package com.zalberio.midev.index.rtree;

import com.zalberio.midev.util.PublicAPI;

/**
 * Stores the R-Tree in RAM. Uses the RTreeNodes as the IR-TreeNodes.
 * 
 */
@PublicAPI
public class RamBasedHelper implements IRTreeHelper
{
   private RTreeNode m_root;
   private final int m_maxCapacity;
   private final int m_minCapacity;
   
   public RamBasedHelper( final int maxCapacity, final int minCapacity )
   {
      m_maxCapacity = maxCapacity;
      m_minCapacity = minCapacity;
         
      // Creating an empty root up front means getRootNode returns a node right after construction.
      m_root = (RTreeNode) createNode();
   }

   @Override
   public IRTreeNode getRootNode()
   {
      return m_root;
   }

   @Override
   public void setAsRootNode( IRTreeNode node )
   {
      // The node must be an RTreeNode, or the cast throws ClassCastException.
      m_root = (RTreeNode) node;
   }

   @Override
   public IRTreeNode createNode()
   {
      return new RTreeNode( null, m_maxCapacity, 0 );
   }

   @Override
   public void deleteNode( IRTreeNode node )
   {
      // do nothing -- the JVM will do GC
   }

   @Override
   public int getMinNodeCapacity()
   {
      return m_minCapacity;
   }

   @Override
   public void clear()
   {
      // The old tree is simply released to the garbage collector.
      m_root = new RTreeNode( null, m_maxCapacity, 0 );
   }

   @Override
   public int getMaxNodeCapacity()
   {
      return m_maxCapacity;
   }
}
