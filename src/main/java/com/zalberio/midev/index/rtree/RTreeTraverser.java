package com.zalberio.midev.index.rtree;

/**
 *
 * A class which traverses an rtree in order to carry out a visitor pattern.
 *
 * The visitor pattern is used here in order to provide a degree of encapsulation over the r-tree node structure..
 *
 */
public final class RTreeTraverser
{

    private RTreeTraverser()
    {
        //empty private constructor as class is not instantiated
    }

    /**
     * Traverses an rtree node visiting all leaf nodes and their children.
     *
     * @param node start node for the traverser
     * @param visitor visitor implemented externally from the r-tree
     * @param <T> type parameter of visitor and objects visited
     *
     */
	 public static <T>void visitAll(final IRTreeNode node, final IVisitor<T> visitor) {
		 // Leaves hold the stored elements; interior nodes hold child nodes.
		 if(node.isLeaf())  {
			 visitLeafNode(node, visitor);
		 }
		 else {
			 for(int i = 0; i < node.size(); i++) {
				 final IRTreeNode childNode = (IRTreeNode)node.getChild(i);
				 visitAll(childNode, visitor);
			 }
		 }
		 
	 }


    /**
     * Loops over children visiting each child node.
     *
     * @param node rtree node whos children are visited
     * @param visitor visitor implemented externally from the r-tree
     * @param <T> type parameter of visitor and objects visited
     *
     */
    private static <T>void visitLeafNode(final IRTreeNode node, final IVisitor<T> visitor)
    {
        for(int i = 0; i < node.size(); i++)
        {
            // Unchecked cast: the visitor's type must match the stored elements.
            final T child = (T)node.getChild(i);
            visitGeometry(child, visitor);
        }
    }


    /**
     * Visits the supplied node.
     *
     * @param node node to visit.
     * @param visitor visitor implemented externally from the r-tree
     * @param <T> type parameter of visitor and objects visited
     *
     */
    private static <T>void visitGeometry(final T node, final IVisitor<T> visitor)
    {
        visitor.visit(node);
    }


}
