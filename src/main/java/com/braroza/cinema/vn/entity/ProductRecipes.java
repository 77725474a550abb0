/*
 * Describes one recipe of a product, with its sub-items, an option flag and a maximum quantity. It
 * can be parsed from JSON or copied from another recipe. ProductItem.deepCopy depends on the copy
 * constructor to give each copied product sub-items that are independent objects.
 */
package com.braroza.cinema.vn.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductRecipes implements Serializable {
	String id, name;
	ArrayList<ProductSubCatItem> subCatItems;
	boolean isOption;
	int maxQuantity;

	public ProductRecipes() {
	}

	/**
	 * Copies each sub-item through the ProductSubCatItem copy constructor, so numSelected changes
	 * on the copy leave the source alone. An empty source leaves subCatItems null, which the
	 * getter turns into an empty list.
	 */
	public ProductRecipes(ProductRecipes recipes) {
	    id = recipes.getId();
	    name = recipes.getName();
	    isOption = recipes.isOption();
	    maxQuantity = recipes.getMaxQuantity();
	    if (recipes.getSubCatItems().isEmpty()) {
	        return;
        }
	    subCatItems = new ArrayList<>();
	    // getSubCatItems returns the source's stored list here, because it is non-empty at this
	    // point.
	    for (int i = 0; i < recipes.getSubCatItems().size(); i++) {
	        subCatItems.add(new ProductSubCatItem(recipes.getSubCatItems().get(i)));
        }
    }

	public ProductRecipes(JSONObject object) {
		id = object.optString("item_id");
		name = object.optString("item_name");
		isOption = object.optBoolean("is_option");
		maxQuantity = object.optInt("max_quantity");

		// A missing or malformed "sub_items" leaves the list null, or holding only the sub-items
		// parsed before the failure.
		try {
			JSONArray array = object.getJSONArray("sub_items");
			subCatItems = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				subCatItems.add(new ProductSubCatItem(array.getJSONObject(i)));
			}
		} catch (Exception ignored) {
		}
	}

	public String getId() {
		return id == null ? "" : id;
	}

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public ArrayList<ProductSubCatItem> getSubCatItems() {
		return subCatItems == null ? new ArrayList<>() : subCatItems;
	}

	public boolean isOption() {
		return isOption;
	}

}
