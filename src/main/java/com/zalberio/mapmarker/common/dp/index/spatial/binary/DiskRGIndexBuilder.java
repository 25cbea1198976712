package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.index.spatial.IPersistenceDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.IRGIndexBuilder;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.index.rtree.IEnvelopeDecorator;
import com.zalberio.midev.index.rtree.IRTreeHelper;
import com.zalberio.midev.index.rtree.IRTreeNode;
import com.zalberio.midev.index.rtree.RTree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        DiskRGIndexBuilder.java
///
/// Builds the disk R-tree that DiskRGIndex reads. Entries are inserted one
/// at a time with the midev R-tree rules; leaf entries go to disk at once,
/// while the index nodes and all bounds are kept in memory and written when
/// every entry is in.
///
////////////////////////////////////////////////////////////////////////////
public class DiskRGIndexBuilder<T> implements IRGIndexBuilder<T> {     // public
  //////////////////
  // Constants
  //////////////////
  // an index block holds a count byte and up to 20 children of 20 bytes
  private static final int BLOCK_SIZE = 1024;
  /**
   * 20 children of 16 bytes of bounds plus a 4-byte position, and the count byte, take 401 of the
   * 1024 bytes. The minimum capacity of 10 is derived from this.
   */
  private static final int NODE_CAPACITY = 20;

  //////////////////
  // Fields
  //////////////////
  private final File m_file;

  //////////////////
  // Constructors
  //////////////////
  public DiskRGIndexBuilder(File file) {
    this.m_file = file;
  }

  //////////////////
  // Methods
  //////////////////
  /**
   * An existing file is replaced. The header is written last, so a build that fails leaves a
   * file without a valid root.
   */
  @Override
  public void buildIndex(
      Iterator<T> values, IPersistenceDecorator<T> pDec, IEnvelopeDecorator<T> eDec)
  {
    BlockInfo blockInfo = new BlockInfo(BLOCK_SIZE, NODE_CAPACITY);
    RandomAccessDataStream stream = null;
    boolean bFinished = false;
    try {
      // a failed delete stops the build before anything is written.
      if (this.m_file.exists() && !this.m_file.delete()) {
        throw new IOException("Unable to replace " + this.m_file);
      }
      stream = new RandomAccessDataStream(this.m_file);

      // blocks start right after the header, which is written last at position 0.
      DiskHelper helper = new DiskHelper(
          new GeneralBlockOperations(blockInfo, stream, DiskStructureUtils.HEADER_SIZE),
          new LeafBlockOperations(blockInfo, stream, pDec));
      RTree<T> tree = new RTree<T>(eDec, helper);
      while (values.hasNext()) {
        // each add may split nodes and create new ones through the helper; leaf entries are
        // written to disk as they are added.
        tree.add(values.next());
      }

      DiskNode root = (DiskNode) helper.getRootNode();
      // index blocks are written only now, when the tree's shape is final; while entries are
      // inserted, index nodes exist only in memory.
      writeIndexBlocks(new IndexBlockOperations(blockInfo, stream), root);

      // the root of an index without entries has no bounds
      stream.seek(0);
      DiskStructureUtils.writeHeader(stream,
          blockInfo, new RootInfo(root.getPosition(), root.getBounds(), root.getLevel()));
      // set only after the header is written, so the finally reports a close failure only for a
      // complete build.
      bFinished = true;
    } catch (IOException e) {
      throw new FatalDataAccessRuntimeException(
          new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          // a close failure is only reported when the build itself succeeded
          if (bFinished) {
            throw new FatalDataAccessRuntimeException(
                new FatalDataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e));
          }
        }
      }
    }
  }

  /**
   * Writes the children of every index node below and including node into its block.
   */
  private static void writeIndexBlocks(IndexBlockOperations indexOps, DiskNode node) {
    if (node.isLeaf()) {
      return;
    }
    // every block starts as an empty leaf (see createNode), so it is cleared before children are
    // written into it.
    indexOps.clearBlock(node.getPosition());
    int size = node.size();
    for (int i = 0; i < size; i++) {
      DiskNode child = (DiskNode) node.getChild(i);
      indexOps.writeChild(node.getPosition(), size, i,
          new ChildInfo(child.getBounds(), child.getPosition()));
      writeIndexBlocks(indexOps, child);
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// Nodes of the tree being built. Each node owns one block: a leaf keeps
  /// its entries in its block chain, an index node's children are written
  /// to its block at the end of the build.
  ////////////////////////////////////////////////////////////////////////////
  private static class DiskHelper implements IRTreeHelper {
    private final GeneralBlockOperations m_blockOps;
    private final LeafBlockOperations m_leafOps;
    private DiskNode m_root;

    DiskHelper(GeneralBlockOperations blockOps, LeafBlockOperations leafOps) {
      this.m_blockOps = blockOps;
      this.m_leafOps = leafOps;
      // a new tree starts with one empty leaf as its root, so even an index without entries has a
      // root block.
      this.m_root = (DiskNode) createNode();
    }

    @Override
    public IRTreeNode getRootNode() {
      return this.m_root;
    }

    @Override
    public void setAsRootNode(IRTreeNode node) {
      this.m_root = (DiskNode) node;
    }

    @Override
    public IRTreeNode createNode() {
      // every node starts as an empty leaf
      int pos = this.m_blockOps.allocateBlock();
      this.m_leafOps.initializeBlock(pos);
      return new DiskNode(pos, this.m_blockOps, this.m_leafOps);
    }

    @Override
    public void deleteNode(IRTreeNode node) {
      DiskNode diskNode = (DiskNode) node;
      if (diskNode.isLeaf()) {
        // a leaf may own a chain of blocks; the rest of the chain goes back first, then its own
        // block below.
        this.m_leafOps.clear(diskNode.getPosition(), this.m_blockOps);
      }
      this.m_blockOps.deallocateBlock(diskNode.getPosition());
    }

    @Override
    public int getMaxNodeCapacity() {
      return NODE_CAPACITY;
    }

    @Override
    public int getMinNodeCapacity() {
      return NODE_CAPACITY / 2;
    }

    @Override
    public void clear() {
      // a builder only ever adds entries
      throw new UnsupportedOperationException();
    }
  }

  /**
   * a node owns the block at m_position. Level 0 makes it a leaf whose entries live on disk; a
   * higher level keeps its children in memory.
   */
  private static class DiskNode implements IRTreeNode {
    private final int m_position;
    private final GeneralBlockOperations m_blockOps;
    private final LeafBlockOperations m_leafOps;
    /**
     * null until first set; writeBounds stores null bounds as empty.
     */
    private Envelope m_bounds;
    private int m_level;
    private DiskNode m_parent;
    // the children of an index node
    private final List<DiskNode> m_children = new ArrayList<DiskNode>();
    // the number of entries of a leaf
    private int m_leafSize;
    // a leaf's entries read back from disk while the leaf is being split; null otherwise
    private List m_leafEntries;

    DiskNode(int position, GeneralBlockOperations blockOps, LeafBlockOperations leafOps) {
      this.m_position = position;
      this.m_blockOps = blockOps;
      this.m_leafOps = leafOps;
    }

    int getPosition() {
      return this.m_position;
    }

    @Override
    public Envelope getBounds() {
      return this.m_bounds;
    }

    @Override
    public void setBounds(Envelope env) {
      this.m_bounds = env;
    }

    @Override
    public int getLevel() {
      return this.m_level;
    }

    @Override
    public void setLevel(int level) {
      this.m_level = level;
    }

    @Override
    public boolean isLeaf() {
      return this.m_level == 0;
    }

    @Override
    public int size() {
      // a leaf counts its own entries, so size needs no disk read.
      return isLeaf() ? this.m_leafSize : this.m_children.size();
    }

    @Override
    public Object getChild(int offset) {
      if (!isLeaf()) {
        return this.m_children.get(offset);
      }
      // read from disk only on first access, which happens while the leaf is being split.
      if (this.m_leafEntries == null) {
        this.m_leafEntries = this.m_leafOps.read(this.m_position);
      }
      return this.m_leafEntries.get(offset);
    }

    @Override
    public void addChild(Object child) {
      if (!isLeaf()) {
        this.m_children.add((DiskNode) child);
        return;
      }
      this.m_leafOps.addChild(this.m_position, child, this.m_blockOps);
      this.m_leafSize++;
      // keeps the cached list in step with the block, so later getChild offsets still match.
      if (this.m_leafEntries != null) {
        this.m_leafEntries.add(child);
      }
    }

    @Override
    public void removeChild(int offset) {
      if (isLeaf()) {
        // leaf entries are only ever removed all at once, by clear
        throw new UnsupportedOperationException();
      }
      this.m_children.remove(offset);
    }

    @Override
    public boolean isRoot() {
      return this.m_parent == null;
    }

    @Override
    public IRTreeNode getParent() {
      return this.m_parent;
    }

    @Override
    public void setParent(IRTreeNode parent) {
      this.m_parent = (DiskNode) parent;
    }

    /**
     * Like RTreeNode.clear: no children, no parent, level 0 and empty bounds. A leaf's block is
     * emptied and the rest of its chain deallocated.
     */
    @Override
    public void clear() {
      if (isLeaf()) {
        this.m_leafOps.clear(this.m_position, this.m_blockOps);
        this.m_leafSize = 0;
        this.m_leafEntries = null;
      } else {
        this.m_children.clear();
      }
      this.m_parent = null;
      this.m_level = 0;
      // bounds stay null until first set; existing bounds are emptied in place.
      if (this.m_bounds != null) {
        this.m_bounds.setEmpty();
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  /// end of file
  ////////////////////////////////////////////////////////////////////////////
}
