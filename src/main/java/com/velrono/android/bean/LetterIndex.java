/*
 * Holds a position in a grouped list as a group index plus the index of an element within that
 * group, and compares two positions by both numbers.
 */
package com.velrono.android.bean;

/**
 * 字母索引的定位.
 * 格式如下：group0:child0 child1 child2<br/>
 * 			group1:child0 <br/>
 * 			group2:child0 child1 child2 child3<br/>
 *
 */
public class LetterIndex {
	private int indexOfGroup;// 索引属于组的位置
	private int indexInGroup;// 索引属于具体组的那个元素的位置
	public LetterIndex(int indexOfGroup, int indexInGroup){
		this.indexInGroup = indexInGroup;
		this.indexOfGroup = indexOfGroup;
	}
	@Override
	public boolean equals(Object o) {
		// Equal only when both indices match, so (1, 2) differs from (2, 1). A null or a
		// non-LetterIndex argument gives false.
		if (o instanceof LetterIndex) {
			LetterIndex another = (LetterIndex) o;
			if (getIndexInGroup() == another.getIndexInGroup() && getIndexOfGroup() == another.getIndexOfGroup()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}
	public int getIndexOfGroup() {
		return indexOfGroup;
	}
	public void setIndexOfGroup(int indexOfGroup) {
		this.indexOfGroup = indexOfGroup;
	}
	public int getIndexInGroup() {
		return indexInGroup;
	}
	public void setIndexInGroup(int indexInGroup) {
		this.indexInGroup = indexInGroup;
	}

}
