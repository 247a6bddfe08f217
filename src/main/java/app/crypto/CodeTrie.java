/*
 * Builds a binary decoding tree from the parallel CodeTable.codes and CodeTable.symbols lists,
 * matched by index. Each code's bits are walked from the root, with a 1 going right and any other
 * value going left, and missing nodes are created with a parent link. The node reached gets the
 * symbol. A repeated code overwrites the earlier symbol, and an empty code labels the root.
 */
package app.crypto;

public class CodeTrie {
    public TreeNode root;

    public CodeTrie() {
        root = new TreeNode(null, null, null);
        for (int i = 0; i < CodeTable.codes.size(); i++) {
            byte[] codeBits = (byte[]) CodeTable.codes.get(i);
            char symbol = (Character) CodeTable.symbols.get(i);
            TreeNode current = root;
            for (int j = 0; j < codeBits.length; j++) {
                if (codeBits[j] == 1) {
                    if (current.right == null) {
                        current.right = new TreeNode(current, null, null);
                    }
                    current = current.right;
                } else {
                    if (current.left == null) {
                        current.left = new TreeNode(current, null, null);
                    }
                    current = current.left;
                }
            }
            current.symbol = symbol;
        }
    }
}
