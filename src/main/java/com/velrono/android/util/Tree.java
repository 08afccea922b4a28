package com.velrono.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree whose nodes are found by the equals of their data.
 */
public class Tree<T> {

	private final List<TreeNode<T>> nodes = new ArrayList<TreeNode<T>>();

	/**
	 * Adds data as a child of parent, or as a root when parent is null.
	 */
	public void addNode(TreeNode<T> parent, T data) {
		TreeNode<T> node = new TreeNode<T>(data);
		if (parent != null) {
			parent.nodelist.add(node);
		}
		nodes.add(node);
	}

	/**
	 * The first node added whose data equals data, or null.
	 */
	public TreeNode<T> getNode(T data) {
		for (TreeNode<T> node : nodes) {
			if (node.t == null ? data == null : node.t.equals(data)) {
				return node;
			}
		}
		return null;
	}
}
