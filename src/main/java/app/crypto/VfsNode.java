package app.crypto;

import java.util.StringTokenizer;
import java.util.Vector;
import common.crypto.text.strings.ChallengeUiUtils;

// Tree node with path navigation, aliases and attributes
public class VfsNode extends BaseBufferSet {
	
	public static int parseDecimal(String val) {
		int a = 0;
		for (int i = 0; i < val.length(); i++)
			a = (a * 10) + (val.charAt(i) - '0');
		return a;
	};

	public static boolean isAllDigits(String val) {
		boolean allDigits = true;
		for (int i = 0; i < val.length(); i++) {
			if (Character.isDigit(val.charAt(i)) == false) {
				allDigits = false;
				break;
			}
		}
		return allDigits;
	}
	public int level;
	public int maxDepth;
	public int flags;
	public Vector aliases; // List of alias objects
	public Vector attributes; // List of attribute objects
	public FileInfo fileInfo; // Information about current file
	public String description; // Description of this tree node

	public Vector childCache; // List of children (cached for indexed lookup)
	public VfsNode parent; // Pointer to PARENT tree node
	public VfsNode lastChild; // Pointer to LAST CHILD
	public VfsNode nextSibling; // Pointer to next sibling node
	public VfsNode prevSibling; // Pointer to previous sibling node
	public VfsNode firstChild; // First child node reference
	public int childCount; // Number of child nodes

	public VfsNode() {
		// Generates BLANK default tree node
		aliases = new Vector();
		attributes = new Vector();
		fileInfo = new FileInfo();
		description = "";
	}

	public VfsNode(VfsNode newParent, FileInfo newFileInfo, Vector newAttributes, Vector newAliases, int newLevel, int newMaxDepth) {

		// Initialize tree node object attributes
		parent = newParent;
		fileInfo = newFileInfo;
		attributes = newAttributes;
		aliases = newAliases;
		level = newLevel;
		maxDepth = newMaxDepth;
		description = "";
	}

	public String resolveAlias(String path) {
		Alias tempAlias;

		int i;
		for (i = 0; i < aliases.size(); i++) {
			tempAlias = (Alias) aliases.get(i);
			if (tempAlias.name.equals(path) || tempAlias.value.equals(path))
				return tempAlias.value;
		}

		if (parent != null)
			return parent.resolveAlias(path);

		return "";
	}

	public VfsNode navigate(StringTokenizer paths, boolean addMode) {
		String tempDir = paths.nextToken();
		String tempFilter = "";
		String alias;
		VfsNode untilNode = null;
		int tempInt;
		int tempPos;

		if (tempDir.equals(".")) {
			untilNode = this;
		} else if (tempDir.equals("..")) {
			untilNode = this.parent;
		} else {
			tempInt = tempDir.indexOf("[");

			if (tempInt > -1) {
				tempFilter = tempDir.substring(tempInt + 1, tempDir.indexOf("]", tempInt)).trim();
				tempDir = tempDir.substring(0, tempInt).trim();
			}

			// Check for alias "prefix" at this point
			tempInt = tempDir.indexOf(":");

			if (tempInt != -1) {
				// Resolve alias in this node or its ancestors
				alias = resolveAlias(tempDir.substring(0, tempInt).trim());

				if (alias.length() == 0)
					return null;

				if (alias.endsWith("/") == false)
					alias += "/";

				// Generate new path by joining alias and remaining input path
				tempDir = alias + tempDir.substring(tempInt + 1).trim();
			}

			if (addMode && tempDir.length() > 0 && !matchesName(tempDir)) {
				return null;
			}

			if (tempFilter.length() > 0 && (firstChild != null || addMode)) {
				if (isAllDigits(tempFilter)) {
					tempInt = parseDecimal(tempFilter);

					if (firstChild == null && addMode) {
						if (tempInt != 1)
							return null;
					} else {
						if (tempInt < 1 || tempInt > childCount)
							return null;

						if (!addMode) {
							if (tempDir.length() == 0) {
								if (childCache == null) {
									childCache = new Vector(childCount);
									untilNode = firstChild;
									while (untilNode != null) {
										childCache.add(untilNode);
										untilNode = untilNode.nextSibling;
									}
								}
								untilNode = (VfsNode) childCache.get(tempInt - 1);
							} else {
								untilNode = firstChild;

								while (untilNode != null) {
									if (untilNode.matchesName(tempDir))
										tempInt--;

									if (tempInt == 0)
										break;
									else
										untilNode = untilNode.nextSibling;
								}
							}
						} else if (tempInt != 1)
							return null;
					}
				} else {
					if (tempFilter.startsWith("@")) {
						// Parse "attributes" formatted as name & value
						tempPos = tempFilter.indexOf("=", 1);

						if (tempPos > 1) {
							alias = tempFilter.substring(1, tempPos).trim();
							tempPos += 1;
							tempInt = tempFilter.length() - 1;

							char tempChar = tempFilter.charAt(tempInt);
							if (tempChar == '"' || tempChar == '\'')
								while (tempPos <= tempInt && tempFilter.charAt(tempPos) == tempChar)
									tempPos += 1;

							tempChar = tempFilter.charAt(tempInt);
							if (tempChar == '"' || tempChar == '\'')
								while (tempInt >= tempPos && tempFilter.charAt(tempInt) == tempChar)
									tempInt -= 1;

							tempFilter = tempFilter.substring(tempPos, tempInt + 1).trim();
						} else {
							// No value given: match the attribute with an empty value
							alias = tempFilter.substring(1).trim();
							tempFilter = "";
						}

						// Find first child with matching name and attribute
						if (!addMode) {
							untilNode = firstChild;

							while (untilNode != null) {
								if (untilNode.matchesName(tempDir)) {
									if (untilNode.hasAttributeValue(alias, tempFilter))
										break;
								}
								untilNode = untilNode.nextSibling;
							}
						} else if (!hasAttributeValue(alias, tempFilter))
							return null;
					} else {
						if (!tempFilter.startsWith(ChallengeUiUtils.decode("\u000e\u0002\u0013\u0015NN", 0, 6, 100)))
							return null;

						tempPos = tempFilter.indexOf("-");
						if (tempPos > -1) {
							tempFilter = tempFilter.substring(tempPos + 1).trim();

							if (!isAllDigits(tempFilter))
								return null;
							else
								tempInt = parseDecimal(tempFilter);
						} else
							tempInt = 0;

						untilNode = lastChild;

						while (untilNode != null) {
							if (untilNode.matchesName(tempDir)) {
								if (tempInt == 0)
									break;

								tempInt--;
							}
							untilNode = untilNode.prevSibling;
						}
					}
				}
			} else {
				if (!addMode) {
					untilNode = firstChild;

					while (untilNode != null) {
						if (untilNode.matchesName(tempDir))
							break;

						untilNode = untilNode.nextSibling;
					}
				}
			}
		}

		if (addMode)
			untilNode = this;

		if (paths.hasMoreTokens() && untilNode != null)
			untilNode = untilNode.navigate(paths, false);

		return untilNode;
	}

	public String getPath() {
		String path = "";

		if (parent != null)
			path = parent.getPath();

		return path + "/" + fileInfo.name;
	}

	public boolean matchesName(String pathOrName) {
		if (pathOrName.length() == 0)
			return true;

		if (pathOrName.equals("*"))
			return true;

		if (fileInfo.name.equalsIgnoreCase(pathOrName))
			return true;

		if (fileInfo.path.equalsIgnoreCase(pathOrName))
			return true;

		String filePath = fileInfo.path;

		// Add separator slash "missing" from current path?
		if (fileInfo.basePath.length() > 0 && !fileInfo.basePath.endsWith("/"))
			filePath = "/" + filePath;

		if (!pathOrName.equalsIgnoreCase(fileInfo.basePath + filePath))
			return false;

		return true;
	}

	public String getDescription() {
		return this.description.toString();
	}

	public boolean hasAttributeValue(String attribName, String expectValue) {
		int i;
		int colon = attribName.indexOf(":");
		Attribute tempAttrib;

		String attribNamespace = "";

		if (colon >= 0) {
			attribNamespace = attribName.substring(0, colon);
			attribName = attribName.substring(colon + 1);
		}

		for (i = 0; i < attributes.size(); i++) {
			tempAttrib = (Attribute) attributes.elementAt(i);

			if (attribNamespace.length() > 0 && !tempAttrib.namespace.equals(attribNamespace))
				continue;

			if (tempAttrib.name.equals(attribName) && tempAttrib.value.equals(expectValue))
				return true;
		}

		return false;
	}

	public void addChild(VfsNode node) {
		node.parent = this;
		VfsNode targetTreeNode = this.lastChild;
		this.childCount++;

		if (this.firstChild == null || targetTreeNode == null || targetTreeNode == null) {
			if (this.firstChild == null) {
				this.firstChild = this.lastChild = node;
				node.nextSibling = null;
				node.prevSibling = null;
			} else {
				node.nextSibling = this.firstChild;
				this.firstChild.prevSibling = node;
				this.firstChild = node;
			}

			childCache = null;
		} else {
			VfsNode ptrNextSibling = targetTreeNode.nextSibling;
			targetTreeNode.nextSibling = node;
			node.prevSibling = targetTreeNode;
			node.nextSibling = ptrNextSibling;

			if (ptrNextSibling == null)
				this.lastChild = node;

			childCache = null;
		}
	}

	public VfsNode findChild(String pathOrName) {
		for (VfsNode child = firstChild; child != null; child = child.nextSibling)
			if (child.matchesName(pathOrName))
				return child;

		return null;
	}

	public VfsNode childAt(int i) {
		VfsNode child = firstChild;

		while (i > 0 && child != null) {
			child = child.nextSibling;
			i--;
		}

		return child;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
