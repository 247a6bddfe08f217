package app.crypto;

/**
 * A binary tree node holding a character and two children.
 */
public class TreeNode {

    // The character at this node
    public char symbol;

    // Left child (bit 0)
    public TreeNode left;

    // Right child (bit 1)
    public TreeNode right;

    /**
     * Create a new tree node.
     *
     * @param parent Ignored
     * @param left   Left child (bit 0) or null
     * @param right  Right child (bit 1) or null
     */
    public TreeNode(TreeNode parent, TreeNode left, TreeNode right) {
        this.left = left;
        this.right = right;
    }
}
