package com.zalberio.midev.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Represents a node from the tree returned by the <code>browse</code> method of <code>IConnectionBrowser</code>.  Nodes
 * capture their children as well as detailed information about themselves.
 *
 * @see IConnectionBrowser#browse(IConnection, String, boolean)
*/
public interface IConnectionBrowserNode extends Serializable
{
   /**
    * Returns this node's path.
    *
    * @return the string representation of the node's full path
    */
   public String getPath();

   /**
    * Returns the node's type. The type is implementation specfic.
    *
    * @return the implementation specific type
    */
   public String getType();

   /**
    * Returns <code>true</code> if this node is a leaf node.
    *
    * @return <code>true</code> if this node is a leaf node
    */
   public boolean isLeaf();

   /**
    * Returns this node's children
    * @return the list of child nodes
    */
   public List<IConnectionBrowserNode> getChildren();

   /**
    * Collects details for this resource into the given map.
    * @param details the details collected
    */
   public void collectDetails(Map<String, Object> details);
}
