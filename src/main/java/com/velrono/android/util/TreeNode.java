package com.velrono.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of Tree: its data and its children.
 */
public class TreeNode<T> {

	public T t;

	public List<TreeNode<T>> nodelist = new ArrayList<TreeNode<T>>();

	public TreeNode(T t) {
		this.t = t;
	}
}
