/*
 * Groups a flat list of category items parsed from JSON into one category bean per top-level item,
 * where a top-level item is one whose parentId is 0. sortData first buckets the items by parentId.
 * buildTree then hangs each bucket under its parent in a Tree that starts from a made-up root with
 * id 0. For each top-level item, insertTreeData2List walks its subtree and collects the
 * descendants whose isWap is 1 into the bean's datas. Both the beans and their item lists end up
 * ordered from highest to lowest key: id for beans, sort for items.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Tree;
import com.velrono.android.util.TreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfanSearchCategoryBean extends JsonDataObject implements
        Serializable, Comparable<SuperfanSearchCategoryBean> {

    private static final long serialVersionUID = -4728700619368943754L;

    private int id; // ID
    private String iconUrl; // 图标
    private String title; // 标题
	private int allCatsLimit;
	private int brandListLimit;
    private List<SuperfanAllCateItemBean> datas; // DataSource

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SuperfanAllCateItemBean> getDatas() {
        return datas;
    }

    public void setDatas(List<SuperfanAllCateItemBean> datas) {
        this.datas = datas;
    }

	public int getAllCatsLimit() {
		return allCatsLimit;
	}

	public void setAllCatsLimit(int allCatsLimit) {
		this.allCatsLimit = allCatsLimit;
	}

	public int getBrandListLimit() {
		return brandListLimit;
	}

	public void setBrandListLimit(int brandListLimit) {
		this.brandListLimit = brandListLimit;
	}

	public SuperfanSearchCategoryBean() throws HttpException {
        super();
    }

    public SuperfanSearchCategoryBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanSearchCategoryBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        return null;
    }

	/**
	 * Orders by id from highest to lowest: id 5 against id 3 gives -1, so 5 sorts first. It uses
	 * comparisons rather than subtraction, so extreme ids cannot overflow.
	 */
	@Override
	public int compareTo(SuperfanSearchCategoryBean another) {
		int p1 = this.getId();
		int p2 = another.getId();
		return (p1 == p2 ? 0 : (p1 > p2 ? -1 : 1));
	}

	/**
	 * One node of the category hierarchy. Its parentId holds the id of its parent node, and a
	 * parentId of 0 marks a top-level item.
	 */
	public static class SuperfanAllCateItemBean implements Serializable, Comparable<SuperfanAllCateItemBean> {

		private static final long serialVersionUID = -625871996376270961L;

		public int id;
		public String name;
		public String shortName;
		public String defaultIcon;
		public String selectedIcon;
		public int parentId;
		public int sort;
		public int isWap;

		public String getName() {
			return name;
		}
		
		public int getId() {
			return id;
		}

        /**
         * optInt and optString give 0 and "" for missing keys instead of throwing. An item without
         * "parentId" therefore counts as top-level.
         */
        public static SuperfanAllCateItemBean extracFromJson(JSONObject obj) {
            SuperfanAllCateItemBean item = new SuperfanAllCateItemBean();
            item.id = obj.optInt("id");
            item.name = obj.optString("name");
            item.shortName = obj.optString("shortName");
            item.defaultIcon = obj.optString("defaultIcon");
            item.selectedIcon = obj.optString("selectedIcon");
            item.parentId = obj.optInt("parentId");
            item.isWap = obj.optInt("isWap");
            item.sort = obj.optInt("sort");
            return item;
        }

        /**
         * getJSONObject throws when an element is not an object, and that aborts the whole list.
         * An empty array gives an empty list.
         */
        public static List<SuperfanAllCateItemBean> extracFromJsonArray(
                JSONArray arrays) throws JSONException {
            List<SuperfanAllCateItemBean> list = new ArrayList<SuperfanAllCateItemBean>();
            for (int i = 0; i < arrays.length(); i++) {
                SuperfanAllCateItemBean item = extracFromJson(arrays
                        .getJSONObject(i));
                list.add(item);
            }
            return list;
        }

		/**
		 * Sorts by sort from highest to lowest: sort 10 comes before sort 2, and equal values
		 * compare as 0.
		 */
		@Override
		public int compareTo(SuperfanAllCateItemBean another) {
			int p1 = this.sort;
			int p2 = another.sort;
			return (p1 == p2 ? 0 : (p1 > p2 ? -1 : 1));
		}

		/**
		 * Two items are equal when their ids match, whatever their other fields hold.
		 */
		@Override
		public boolean equals(Object o) {
			if(o instanceof SuperfanAllCateItemBean) {
				SuperfanAllCateItemBean other = (SuperfanAllCateItemBean)o;
				return 	this.id == other.id;
			}
			return false;
		}
    }

	/**
	 * Precondition: allMaps must hold a bucket for parentLevel.id, or sorting a null list throws.
	 * The caller checks this for the root, and the recursion below checks it for each child. Each
	 * bucket is sorted in place, so the lists stored in allMaps are themselves reordered.
	 */
	private static void buildTree(SuperfanAllCateItemBean parentLevel, Tree<SuperfanAllCateItemBean> tree, Map<Integer, ArrayList<SuperfanAllCateItemBean>> allMaps) {
		ArrayList<SuperfanAllCateItemBean> levelX = allMaps.get(parentLevel.id);
		Collections.sort(levelX);
		for(SuperfanAllCateItemBean superfanAllCateItemBean : levelX) {
			tree.addNode(tree.getNode(parentLevel), superfanAllCateItemBean);
			// Recurses only into children that have their own bucket, which keeps the precondition
			// true at every level.
			if(allMaps.get(superfanAllCateItemBean.id) != null) {
				buildTree(superfanAllCateItemBean, tree, allMaps);
			}
		}
	}

	/**
	 * Walks the tree depth-first with the parent before its children. The starting node is left
	 * out when addTop is false, but every deeper node is considered. A node whose isWap is not 1
	 * is skipped, yet its children are still visited. For example, if a child has isWap 0 and a
	 * grandchild has isWap 1, only the grandchild is added.
	 */
	private static void insertTreeData2List(List<SuperfanAllCateItemBean> destList, TreeNode<SuperfanAllCateItemBean> node, boolean addTop) {
		if(node.t != null && addTop) {
			if(node.t instanceof SuperfanAllCateItemBean && node.t.isWap == 1) {
				destList.add(node.t);
			}
		}

		if(node.nodelist != null && !node.nodelist.isEmpty()) {
			for(TreeNode<SuperfanAllCateItemBean> subnode : node.nodelist) {
				insertTreeData2List(destList, subnode, true);
			}
		}
	}

	/**
	 * Turns a flat item list into one SuperfanSearchCategoryBean per top-level item. Returns null
	 * for a null list. A list with no item of parentId 0 gives an empty list.
	 */
	public static List<SuperfanSearchCategoryBean> sortData(List<SuperfanAllCateItemBean> list) throws HttpException {
		List<SuperfanSearchCategoryBean> catlist = null;
		if(list != null) {
			// The made-up root has id 0, so buckets keyed by parentId 0 hang directly under it.
			Tree<SuperfanAllCateItemBean> tree = new Tree<SuperfanAllCateItemBean>();
			SuperfanAllCateItemBean rootData = new SuperfanAllCateItemBean();
			rootData.parentId = -1;
			rootData.id = 0;
			tree.addNode(null, rootData);

			catlist = new ArrayList<SuperfanSearchCategoryBean>();
			Map<Integer, ArrayList<SuperfanAllCateItemBean>> allMaps = new HashMap<Integer, ArrayList<SuperfanAllCateItemBean>>();

			Iterator<SuperfanAllCateItemBean> iterator = list.iterator();
			SuperfanAllCateItemBean superfanAllCateItemBean = null;

			// Buckets keep the input order until buildTree sorts them. The put is needed because a
			// new bucket is not in the map until it is stored.
			while (iterator.hasNext()) {
				superfanAllCateItemBean = iterator.next();
				ArrayList<SuperfanAllCateItemBean> sublist = allMaps.get(superfanAllCateItemBean.parentId);
				if(sublist == null) {
					sublist = new ArrayList<SuperfanAllCateItemBean>();
				}
				sublist.add(superfanAllCateItemBean);
				allMaps.put(superfanAllCateItemBean.parentId, sublist);
			}

			// This is the same list object that buildTree sorts in place. The loop below therefore
			// visits top-level items from highest to lowest sort.
			ArrayList<SuperfanAllCateItemBean> levelOneList = allMaps.get(rootData.id);
			if(levelOneList == null) {
				return catlist;
			}
			buildTree(rootData, tree, allMaps);

			iterator = levelOneList.iterator();
			while (iterator.hasNext()) {
				superfanAllCateItemBean = iterator.next();
				// The top-level item supplies the bean's id, its icon (from defaultIcon) and its
				// title (from shortName).
				SuperfanSearchCategoryBean bean = new SuperfanSearchCategoryBean();
				bean.id = superfanAllCateItemBean.id;
				bean.iconUrl = superfanAllCateItemBean.defaultIcon;
				bean.title = superfanAllCateItemBean.shortName;
				bean.datas = new ArrayList<SuperfanAllCateItemBean>();

				TreeNode<SuperfanAllCateItemBean> levelOneTree = tree.getNode(superfanAllCateItemBean);

				// Passing false keeps the top-level item out of its own datas.
				insertTreeData2List(bean.datas, levelOneTree, false);

				// Re-sorting the flattened list discards tree depth. For example, a child with
				// sort 5 and a grandchild with sort 9 end up with the grandchild first.
				Collections.sort(bean.datas);
				catlist.add(bean);
			}
		}

		return catlist;
	}

}
