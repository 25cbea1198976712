/*
 * Keeps one sub-index as a binary search tree of key/value records in a RandomAccessFile, and the
 * constructor chooses between two modes. With the single-file constructor, insert fills an
 * in-memory red-black tree. write then lays that tree out on the file in pre-order, patching each
 * record with its children's offsets once they are known. With the three-argument constructor, a
 * tree already written at indexOrigin is either loaded whole into a BinaryTree (readFully) or
 * searched by reading one record per level from the file.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class MapMarkerTreeSubIndex extends MapMarkerSubIndex
{ 

  /**
   * Tree filled by insert; only the single-file constructor creates it, so it is null for a tree
   * opened from the file.
   */
  protected RedBlackTree m_createTree;
  /**
   * In-memory copy of a tree read from the file; non-null only after readFully has run.
   */
  protected BinaryTree m_searchTree;
  
  /**
   * Opens a tree whose root record starts at indexOrigin; with readFully set the whole tree is
   * loaded here, otherwise each search reads the file.
   */
  public MapMarkerTreeSubIndex(long        indexOrigin,
                               RandomAccessFile   indexFile,
                               boolean     readFully) throws IOException
  { super(indexOrigin, indexFile, readFully);
    m_searchTree = null;
    m_createTree = null;
    
    // Must come after the two null assignments above, which would otherwise discard the tree that
    // readFully loads.
    if (m_readFully) readFully();
  } /* MapMarkerTreeSubIndex(long, RandomAccessFile, boolean)  */
  
  public MapMarkerTreeSubIndex(RandomAccessFile indexFile)
  { super(indexFile);
    m_createTree = new RedBlackTree();
    m_searchTree = null;
    
  } /* MapMarkerTreeSubIndex(RandomAccessFile)  */
  
  /**
   * Valid only on an index made with the single-file constructor, the one that creates
   * m_createTree; the returned record keeps child offsets of -1 until write.
   */
  public MapMarkerSubIndexItem insert(      MapMarkerIndexKey   key, 
                            MapMarkerIndexValue value) 
  throws DuplicateKeyException
  { MapMarkerTreeSubIndexItem item = 
      (MapMarkerTreeSubIndexItem)getIndexItem(key, value);
    
    m_createTree.insert(item);
    
    return item;
  } /* insert(MapMarkerIndexKey, MapMarkerIndexValue) */
  
  private void readFully() throws IOException
  { m_searchTree = new BinaryTree();
    m_searchTree.root = getNodeAt(m_indexOrigin);
  }
  
  /**
   * Builds a node for the record at offset and then, recursively, its left and right subtrees, so
   * recursion depth equals the tree's height; any offset of zero or below, including the -1
   * written for a missing child, gives the sentinel BinaryTree.z.
   */
  private BinaryTreeNode getNodeAt(long offset) throws IOException
  { if (offset > 0)
    { MapMarkerTreeSubIndexItem item = 
      (MapMarkerTreeSubIndexItem)getIndexItem();
    
      // Seek and read happen under one lock on the shared file so no other thread can move the
      // file pointer between them.
      synchronized(m_indexFile)
      { m_indexFile.seek(offset);
        item.read(m_indexFile);
      } /* synch */
    
      BinaryTreeNode itemNode = new BinaryTreeNode(item);
    
      itemNode.left = getNodeAt(item.getLeftChildPosition());
      itemNode.right = getNodeAt(item.getRightChildPosition());
    
      return itemNode;
    } /* if */
    else
      return BinaryTree.z;
  } /* getNodeAt(long) */
    
  /**
   * Searches only the tree still being built; returns null for a tree opened from the file, which
   * has no creation tree.
   */
  public MapMarkerSubIndexItem searchForItem(MapMarkerIndexKey key)
  { if (m_createTree == null) return null;
    return (MapMarkerSubIndexItem)searchTree(m_createTree.root, key);
  }
    
  /**
   * Returns the value stored with key, or null if absent, using the loaded tree when there is one
   * and reading records from the file otherwise.
   */
  public Object search(MapMarkerIndexKey key) throws IOException
  { TreeItem item;
      
    if (m_searchTree != null) // read fully
    { item = searchTree(m_searchTree.root, key);
      if (item != null)
        return item.getValue();
      else
        return null;
    } /* if */
    else
    { item = searchFile(m_indexOrigin, key);
      if (item == null) return null;
      return item.getValue();
    } /* else */
    
  } /* search(MapMarkerIndexKey) */

  /**
   * compareTo is called on the node's key, so a negative result means the node key is smaller and
   * the search goes right; for example, node key 10 and search key 25 move to the right child, and
   * reaching BinaryTree.z returns null.
   */
  private TreeItem searchTree(BinaryTreeNode node, MapMarkerIndexKey key)
  { if (node == BinaryTree.z) return null;
    
    TreeItem   nodeItem = node.getItem();
    Comparable nodeKey = nodeItem.getKey();
    
    int keyRelation = nodeKey.compareTo(key);
    
    if (keyRelation == 0)
      return nodeItem;
    else if (keyRelation < 0)
      return searchTree(node.getRight(), key);
    else
      return searchTree(node.getLeft(), key);
  } /* searchTree(BinaryTreeNode, MapMarkerIndexKey) */
  
  /**
   * Same descent as searchTree, but each step reads one record from the file into a fresh item; an
   * offset of -1 marks a missing child and ends the search with null.
   */
  private TreeItem searchFile(long               offset,
                              MapMarkerIndexKey  key) throws IOException
  { if (offset == -1)
      return null;
    
    MapMarkerTreeSubIndexItem item = 
      (MapMarkerTreeSubIndexItem)getIndexItem();
    
    synchronized(m_indexFile)
    { m_indexFile.seek(offset);
      item.read(m_indexFile);
    } /* synch */
       
    Comparable treeKey = item.getKey();
    
    int keyRelation = treeKey.compareTo(key);
    
    if (keyRelation == 0)
      return item;
    else if (keyRelation > 0)
      return searchFile(item.getLeftChildPosition(), key);
    else
      return searchFile(item.getRightChildPosition(), key);
  } /* searchFile(long, MapMarkerIndexKey) */
  
  /**
   * Appends the creation tree to the file and returns the root record's offset, or -1 for an empty
   * tree; m_isTerminal chooses whether nodes keep their own values.
   */
  public long write() throws IOException
  { if (m_isTerminal)
      return writeTerminalNode(m_createTree.root);
    else
      return writeNonTerminalNode(m_createTree.root);
  } /* write() */
  
  /**
   * Pre-order layout: the node is appended with its current offsets, then its left and right
   * subtrees are appended after it, and the node is rewritten with their positions. For example, a
   * root at 0 whose record takes 40 bytes has its left child at 40.
   */
  private long writeTerminalNode(BinaryTreeNode node) throws IOException
  { if (node == BinaryTree.z) return -1;
    
    long position = m_indexFile.length();
    m_indexFile.seek(position);
  
    /* Write the terminal node. */
    ((MapMarkerTreeSubIndexItem)node.getItem()).write(m_indexFile);
    long leftPosition = writeTerminalNode(node.left);
    long rightPosition = writeTerminalNode(node.right);
  
    ((MapMarkerTreeSubIndexItem)node.getItem()).setLeftChildPosition(leftPosition);
    ((MapMarkerTreeSubIndexItem)node.getItem()).setRightChildPosition(rightPosition);
    // Rewrites the record in place, so it must be no longer than the first write or it would
    // overrun the left child's record that starts right after it.
    updateNode(position, node);
  
    return position;
  } /* writeTerminalNode(BinaryTreeNode) */
  
  /**
   * Same layout as writeTerminalNode, but each node is written through a new item that keeps the
   * key and holds a MapMarkerSubIndexNextIndexValue; the new node takes the original's children,
   * so the recursion still walks the original tree.
   */
  private long writeNonTerminalNode(BinaryTreeNode node) throws IOException
  { if (node == BinaryTree.z) return -1;
    
    long position = m_indexFile.length();
    m_indexFile.seek(position);
    
    /* Create the tree item with the MapMarkerSubIndex as data. */
    MapMarkerTreeSubIndexItem item = 
      (MapMarkerTreeSubIndexItem)getIndexItem(node.getItem().getKey(),
                                              new MapMarkerSubIndexNextIndexValue());
    
    BinaryTreeNode newNode = new BinaryTreeNode(item);
    newNode.attachLeft(node.getLeft());
    newNode.attachRight(node.getRight());
    
      /* Write the node. */
    ((MapMarkerTreeSubIndexItem)newNode.getItem()).write(m_indexFile);
    long leftPosition = writeNonTerminalNode(newNode.left);
    long rightPosition = writeNonTerminalNode(newNode.right);
    
    MapMarkerSubIndexNonTerminalValue subIndexValue = 
      (MapMarkerSubIndexNonTerminalValue)newNode.getItem().getValue();
      // After both subtrees are written, the original node's value, which must be a
      // MapMarkerSubIndex, is set on the new value and passed to addSubIndexLink.
      subIndexValue.setSubIndex((MapMarkerSubIndex)node.getItem().getValue());
      addSubIndexLink(newNode.getItem().getValue());
    
    ((MapMarkerTreeSubIndexItem)newNode.getItem()).setLeftChildPosition(leftPosition);
    ((MapMarkerTreeSubIndexItem)newNode.getItem()).setRightChildPosition(rightPosition);
    updateNode(position, newNode);
    
    return position;
  } /* writeNonTerminalNode(BinaryTreeNode) */
  
  private void updateNode(long offset, BinaryTreeNode node) throws IOException
  { m_indexFile.seek(offset);
    MapMarkerTreeSubIndexItem item = (MapMarkerTreeSubIndexItem)node.getItem();
    item.write(m_indexFile);
  } /* updateNode(long, BinaryTreeNode) */
  
  /**
   * Empty record built from getSubIndexKey and getSubIndexValue, filled later by read.
   */
  public MapMarkerSubIndexItem getIndexItem()
  { return new MapMarkerTreeSubIndexItem(getSubIndexKey(),
                                         getSubIndexValue());
  } /* getIndexItem() */
  
  public MapMarkerSubIndexItem getIndexItem(Comparable key, Object value)
  { return new MapMarkerTreeSubIndexItem(key, value);
  } /* getIndexItem(Comparable, Object) */

} /* class MapMarkerTreeSubIndex */
