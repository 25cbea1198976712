package com.zalberio.mapmarker.propsconverter;

import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Misc Json utilities
 */
public class JsonUtils 
{
	/**
	 * rearrange the desired child of a copy of root according to a List of field names
	 * @param <T>
	 * @param root
	 * @param fieldName leave null to operate on root itself
	 * @param order
	 * @return the sorted copy, or root if fieldName is not found
	 */
	public static <T extends JsonNode> T betterSort(final T root, final String fieldName, List<String> order) throws UDDataBuildingException 
	{
		// findPath returns the first descendant with that name, or a missing node if there is
		// none. A null fieldName means the root itself.
		JsonNode sourcePath = fieldName==null ? root : root.findPath(fieldName);
		if (sourcePath.isMissingNode())
		{
			// When the name is not found, the original root is returned, not a copy.
			return root;
		}

		// The root, and the named node, must be ObjectNodes, otherwise the casts throw
		// ClassCastException.
		ObjectNode sortedTree = (ObjectNode)copy(root);
		ObjectNode targetNode = fieldName==null ? sortedTree : (ObjectNode)sortedTree.findPath(fieldName);

		// Children not named in order are dropped, and names in order that the source lacks are
		// skipped. For example, {b:1,a:2,c:3} with order [a,b] becomes {a:2,b:1}.
		targetNode.removeAll();
		for(String nodeName : order)
		{
			if (sourcePath.has(nodeName))
			{
				targetNode.put(nodeName, sourcePath.get(nodeName));
			}
		}
		return (T)sortedTree;
	}
	


	/**
	 * utility method for deep copying of Json tree
	 * 
	 * @param tree
	 * @return
	 * @throws UDDataBuildingException
	 */
	public static <T extends JsonNode> T copy(T tree) throws UDDataBuildingException {
		try {
			// Deep copy made by re-reading the tree's own token stream. An IOException is rethrown
			// with only its message.
			return (T)new ObjectMapper().readTree(tree.traverse());
		} catch (IOException e) {
			throw new UDDataBuildingException(e.getMessage());
		}
	}
}
