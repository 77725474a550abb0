/*
 * Describes one selectable sub-item of a recipe, parsed from JSON or copied, and carries the
 * user's selection count and a check-only flag. Equality and hashing both use the parent id, the
 * sub-item id and the selection count. The same sub-item with different counts therefore compares
 * unequal.
 */
package com.braroza.cinema.vn.entity;

import android.os.Build;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class ProductSubCatItem implements Serializable {
	String parentId, subItemId, subItemName;

	boolean isDefault, isCheckOnly;
	int numSelected;
	long price;

	public ProductSubCatItem() {
	}

	/**
	 * Compares the raw parentId and subItemId fields. Name, price and flags play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		ProductSubCatItem that = (ProductSubCatItem) obj;
		return numSelected == that.numSelected && parentId.equals(that.parentId) && subItemId.equals(that.subItemId);
	}

	@Override
	public int hashCode() {
		// From KITKAT on, the hash combines the three fields that equals compares. On older
		// releases it falls back to the identity hash from Object.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Arrays.hashCode(new Object[]{parentId, subItemId, numSelected});
		} else {
			return super.hashCode();
		}
	}

	/**
	 * numSelected and isCheckOnly are not in the JSON and start at 0 and false.
	 */
	public ProductSubCatItem(JSONObject object) {
		parentId = object.optString("parent_cd");
		subItemId = object.optString("sub_item_id");
		subItemName = object.optString("sub_item_name");
		isDefault = object.optBoolean("is_default");
		price = object.optLong("price");
	}

	/**
	 * Carries numSelected over but not isCheckOnly, so a copy always starts with isCheckOnly
	 * false.
	 */
	public ProductSubCatItem(ProductSubCatItem item) {
	    parentId = item.getParentId();
	    subItemId = item.getSubItemId();
	    subItemName = item.getSubItemName();
	    isDefault = item.isDefault();
	    price = item.getPrice();
	    numSelected = item.getNumSelected();
    }

	public int getNumSelected() {
	    return numSelected;
    }

	public String getParentId() {
		return parentId == null ? "" : parentId;
	}

	public long getPrice() {
		return price;
	}

	public String getSubItemId() {
		return subItemId == null ? "" : subItemId;
	}

	public String getSubItemName() {
		return subItemName == null ? "" : subItemName;
	}

	public String getCompositeKey() {
		// Joins the raw fields with an underscore, for example "p1" and "s2" give "p1_s2". An
		// unset field appears as the text null.
		return parentId + "_" + subItemId;
	}

	public boolean isCheckOnly() {
		return isCheckOnly;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setCheckOnly(boolean checkOnly) {
		isCheckOnly = checkOnly;
	}

	public void setNumSelected(int numSelected) {
		this.numSelected = numSelected;
	}

}
