package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.autosuggest.exception.CGGELevelException;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEConcurrentDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInputStream;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The DiskRadixTree uses disk as storeage. Useful for data sets larger than fits into memory.
 *
 * Hits disk on node reads.
 * 
 * New values are created through the getNewInstance method of the value type passed to the constructor.
 * 
 * @param <V>
 *            the value type of the tree
 * 			  Must be an IDataItem type
 *
 */
public class DiskRadixTree<V extends IDataItem> extends RadixTree<V>
	{
	private ICGGEDataInputStream m_dataStream = null;
	private IRadixTreeMetaData m_metaData = null;
	private final V m_valueType;
	private boolean m_supportConcurrantReads = false;

	public DiskRadixTree(V valueType)
		{
		// Tree is read-only.
		setCanModify(false);
		m_valueType = valueType;
		}

	public void load(String filePath, IRadixTreeMetaData metaData) throws IOException, CGGELevelException
		{
		load(filePath, metaData, false);
		}

	public void load(String filePath, IRadixTreeMetaData metaData, boolean memoryMapped) throws CGGELevelException, IOException
		{
		ICGGEDataInputStream dataStream = internalGetDataStream(filePath, IOUtil.IO_MODE.READ_ONLY, memoryMapped);
		load(dataStream, metaData, memoryMapped);
		}

	public void load(ICGGEDataInputStream dataStream, IRadixTreeMetaData metaData, boolean memoryMapped) throws IOException, CGGELevelException
		{
		m_dataStream = dataStream;
		// Concurrent streams hand out a separate copy per read; otherwise one shared stream is
		// moved by seeking.
		m_supportConcurrantReads = m_dataStream instanceof ICGGEConcurrentDataInputStream;
		m_metaData = metaData;
		init();
		}

	/**
	 * Creates a full in memory RadixTree along with its nodes.
	 */
	public RadixTree<V> readFully()
		{
		// Every node is visited and copied into memory, so this costs the whole tree's size.
		RadixTree<V> radixTree = new RadixTree<V>();
		radixTree.setSize(size());
		ITreeNode<V> rootNode = getRootNode();
		radixTree.setRoot(convertNode(rootNode));
		return radixTree;
		}

	private ITreeNode<V> convertNode(ITreeNode<V> node)
		{
		TreeNode<V> treeNode = new TreeNode<V>();
		treeNode.setKey(node.getKey());
		treeNode.setValue(node.getValue());

		int childCount = node.getChildCount();
		if (childCount > 0)
			{
			List<ITreeNode<V>> children = new ArrayList<ITreeNode<V>>(childCount);
			for (int i = 0; i < childCount; i++)
				{
				ITreeNode<V> childNode = convertNode(node.getChildNode(i));
				children.add(childNode);
				}
			treeNode.setChildren(children);
			}
		return treeNode;
		}

	protected ICGGEDataInputStream internalGetDataStream(String filePath, IOUtil.IO_MODE mode, boolean memoryMapped) throws CGGELevelException
		{
		ICGGEConcurrentDataInputStream icggeConcurrentDIS = null;
		try
			{
			// The memory-mapped flag and mode are not used here; every load opens a concurrent
			// stream.
			icggeConcurrentDIS = DataStreamFactory.getConcurrentDataInputStream(filePath, 4096, 1024*5);
			}
		catch (IOException ioe)
			{
			throw new CGGELevelException(ioe);
			}
		return icggeConcurrentDIS;
		}

	@SuppressWarnings("unchecked")
	protected void init() throws IOException, CGGELevelException
		{
		// load size
		setSize(m_dataStream.readInt());

		//read flags
		m_metaData.read(m_dataStream);

		// load root node offset
		long rootNodeOffset = m_dataStream.readLong();
		// A negative offset marks an empty tree written with no root; the root stays unset.
		if (rootNodeOffset >= 0)
			{
			// read root node
			DiskTreeNode<V> rootNode = readNodeAt(rootNodeOffset);
			setRoot(rootNode);
			}
		}
	
	public IRadixTreeMetaData getMetaData()	{return m_metaData;}

	/**
	 * Writes a RadixTree to disk. The format that the information is written to disk depends on the provided meta data.
	 * 
	 * 
	 * @param tree - the tree to write out to disk.
	 * @param metaData - the meta data that describes the format of the tree on disk
	 * @param outFile - the file to write the tree to
	 * 
	 * @throws IOException
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public static <V extends IDataItem> void write(RadixTree<V> tree, IRadixTreeMetaData metaData, String outFile) throws IOException, InstantiationException, IllegalAccessException 
		{
		ICGGEDataStream dataAccess = null;
		try 
			{
			dataAccess = DataStreamFactory.getDataStream(outFile, IOUtil.IO_MODE.READ_WRITE, false);
			write(tree, metaData, dataAccess);
			}
		finally
			{
			if(dataAccess != null)
				dataAccess.close();
			}
		}

	/**
	 * Writes a RadixTree to disk. The format that the information is written to disk depends on the provided meta data.
	 * 
	 * @param tree - the tree to write out to disk.
	 * @param metaData - the meta data that describes the format of the tree on disk
	 * @param dataAccess - the output stream to write to
	 * @throws IOException
	 */
	public static <V extends IDataItem> void write(RadixTree<V> tree, IRadixTreeMetaData metaData, ICGGEDataStream dataAccess)  throws IOException
		{
		int size = tree.size();
		writeHeaders(dataAccess, size, metaData);

		//this is the offset to which the root node offset will be recorded
		long rootPointerOffset = dataAccess.offset();
		// -1 stays on disk when the tree is empty, matching the check in init.
		long rootOffset = -1;
		//this call ensures the root pointer is actually a long allocated
		dataAccess.writeLong(rootOffset); // Filler until the correct value is known.

		if (size > 0)
			{
			rootOffset = writeTree(tree, dataAccess);
			}

		//record the root offset to finish writing tree
		dataAccess.seek(rootPointerOffset);
		dataAccess.writeLong(rootOffset);
		}

	/**
	 * Writes the root node of the tree and returns its offset from the start of the file.
	 */
	private static <V extends IDataItem> long writeTree(RadixTree<V> tree, ICGGEDataStream stream) throws IOException
		{
		long rootOffset = stream.offset();
		ITreeNode<V> root = tree.getRootNode();
		writeNode(root, stream);
		return rootOffset;
		}

	/**
	 * Writes the node out to disk and returns the byte offsets of the child nodes.
	 */
	private static <V extends IDataItem> List<Integer> writeNode(ITreeNode<V> node, ICGGEDataStream stream) throws IOException
		{
		DiskTreeNode<V> diskTreeNode = new DiskTreeNode<V>(null);
		diskTreeNode.write(node, stream);
		return diskTreeNode.getChildren();
		}

	private static void writeHeaders(ICGGEDataStream dataAccess, int size,IRadixTreeMetaData metaData) throws IOException
		{
		dataAccess.seek(0);
		dataAccess.writeInt(size);
		metaData.write(dataAccess);
		}

	/**
	     * Creates a Radix Tree file from the given key/value map.
	     * @param keyValueMap
	     * @param metaData
	     * @param outFile
	 * @throws IOException 
	     */
	    public static <K extends CharSequence,V extends IDataItem> void createRTree(Map<K,V> keyValueMap, IRadixTreeMetaData metaData, String outFile) throws IOException
	    	{
		ICGGEDataStream dataStream = DataStreamFactory.getDataStream(outFile, IOUtil.IO_MODE.READ_WRITE, false);
		createRTree(keyValueMap, metaData, dataStream);
        }

	    public static <K extends CharSequence,V extends IDataItem> void createRTree(Map<K,V> keyValueMap, IRadixTreeMetaData metaData, ICGGEDataStream dataStream) throws IOException
		{
		try
			{
			//leave a blank at start of the file to write proper headers
			writeHeaders(dataStream, 0, metaData);
		
			dataStream.writeLong(-1); // Filler until the correct value is known.
	
			List<Integer> childOffsets = writeTreeAndReturnChildOffsets(keyValueMap, dataStream);
			
			// The root is appended after all subtrees, so it is written last and its children
			// point backwards.
			long rootNodeOffset = dataStream.seekEnd();
			DiskTreeNode<V> diskTreeNode = new DiskTreeNode<V>(null);
			diskTreeNode.setChildren(childOffsets);
			diskTreeNode.write(dataStream);
	
			// Rewriting the headers moves back to offset 0, so the root offset lands in the
			// placeholder slot.
			writeHeaders(dataStream, keyValueMap.size(), metaData);
			dataStream.writeLong(rootNodeOffset);
			}
		finally
			{
			if(dataStream != null)
				dataStream.close();
			}
	    }
	    /**
	     * Write out the entries sharing each first character as a seperate RadixTree
	     * and returns the offsets of the root children written.
	     * 
	     * uses quite a bit of storeage on disk but reduces temp memory requirements
	     */
	    private static <K extends CharSequence,V extends IDataItem> List<Integer> writeTreeAndReturnChildOffsets(Map<K, V> keyValueMap, ICGGEDataStream dataStream) throws IOException
	    	{
	    	// Entries must arrive grouped by first character, for example from a sorted map; a
	    	// character seen again later starts another group whose root children repeat under the
	    	// final root.
	    	RadixTree<V> rtree = new RadixTree<V>();
		        
		    List<Integer> rootChildOffsets = new ArrayList<Integer>(20);
		        
	        boolean first = true;
	        char lastFirstCh = (char)0;
	
	        for (Map.Entry<K, V> en : keyValueMap.entrySet())
	        	{
	        	String word = en.getKey().toString();
	         	V v = en.getValue();
	
	         	// Throws on an empty key.
	         	char firstCh = word.charAt(0);
	         	if(firstCh != lastFirstCh)
	        		{
	         		if(first)
	         			{
	         			first = false;
	         			}
	         		else
	         			{
				        // Writing a finished group before starting the next keeps only one group's
				        // tree in memory.
				        List<Integer> childOffsets = writeNode(rtree.getRootNode(), dataStream);
				        rootChildOffsets.addAll(childOffsets);
	         			}
	         		
	        		rtree = new RadixTree<V>();
	        		lastFirstCh = firstCh;
	        		}
	
	        	rtree.add(word, v);
	        	}
	
	        // Writes the final group, which the loop never flushes.
	        if(rtree.size() > 0)
	        	{
		        List<Integer> childOffsets = writeNode(rtree.getRootNode(), dataStream);
		        rootChildOffsets.addAll(childOffsets);
	        	}
	        
			return rootChildOffsets;
		    }


	public V getNewValueInstance() throws CGGELevelException
		{
		V v = null;
		try
			{
			v = (V) m_valueType.getNewInstance();
			}
		catch(RuntimeException runE)
			{
			// Runtime exceptions pass through unchanged; only checked ones are wrapped.
			throw runE;
			}
		catch(Exception e)
			{
			throw new CGGELevelException(e);
			}
		return v;
		}

	@SuppressWarnings("unchecked")
	public DiskTreeNode<V> getNewNodeInstance()
		{
		return new DiskTreeNode<V>(this);
		}

	void setDataStream(ICGGEDataInputStream stream) { m_dataStream = stream;}

	public DiskTreeNode<V> readNodeAt(long childPos) throws IOException, CGGELevelException
		{
		return readNodeAt(childPos,null);
		}
	
	/**
	 * Convenience method which returns only the key of the node at a given offset.
	 * 
	 * Avoids reading into memory the corresponding value objects.
	 */
	public char[] readKeyAt(long childPos) throws IOException
		{
		DiskTreeNode<V> node = getNewNodeInstance();
		ICGGEDataInputStream dataStream = getInputStream(childPos);
		node.readKey(dataStream);
		return node.getKey();
		}

	/**
	 * Convenience method which returns the keys of the nodes at the given offsets.
	 * 
	 * Avoids reading into memory the corresponding value objects.
	 */
	@SuppressWarnings("unchecked")
	public List<char[]> readKeysAt(List<Integer> childOffsets) throws IOException, CGGELevelException
		{
		DiskTreeNode<V> node = getNewNodeInstance();
		int childCount = childOffsets.size();
		char[][] childKeys = new char[childCount][]; 
		// Throws on an empty offset list. All keys are read through the one stream, which is moved
		// by seeking for each offset.
		ICGGEDataInputStream dataStream = getInputStream(childOffsets.get(0));
		
		for (int i = 0; i < childCount; i++)
			{
			dataStream.seek(childOffsets.get(i));
			node.readKey(dataStream);
			childKeys[i] = node.getKey();
			}
		return Arrays.asList(childKeys);
		}

	/** Reads the DiskTreeNode at the given childPos using the provided INodeValueFilter */
	public DiskTreeNode<V> readNodeAt(long childPos, INodeValueFilter<V> nodeValueFilter) throws IOException, CGGELevelException
		{
		DiskTreeNode<V> node = getNewNodeInstance();
		ICGGEDataInputStream dataStream = getInputStream(childPos);
		node.read(dataStream, nodeValueFilter);
		return node;
		}

	private ICGGEDataInputStream getInputStream(long offset) throws IOException
		{
		if (m_supportConcurrantReads)
			{
			// A duplicate has its own position, so concurrent readers do not move each other's
			// reads.
			return ((ICGGEConcurrentDataInputStream) m_dataStream).duplicate(offset);
			}
		else
			{
			// Moves the shared stream; reads through it must not overlap between threads.
			m_dataStream.seek(offset);
			return m_dataStream;
			}
		}
	
	}
