/*
 * Models one shop product parsed from JSON, with its images and recipes, plus the cart selections
 * attached to it afterwards. The constructor reads scalar fields, then the image list, then the
 * recipes, which it sorts. Totals for quantity and price are worked out from the attached
 * ShopCartSelectedItem list. Two copy methods build a reduced product for reuse: one copies the
 * recipes and the other leaves them out.
 */
package com.braroza.cinema.vn.entity;

import app.util.PaymentListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductItem implements Serializable, PaymentListItem {
	String productId, name, icon, description, errorMessage, shortDescription;
	/**
	 * Set only through setShopCartSelectedItems. Both totals read it and return 0 when it is null
	 * or empty.
	 */
	ArrayList<ShopCartSelectedItem> shopCartSelectedItems;
	/**
	 * selectedQuantity comes from the JSON "quantity" key, and maxQuantity from "maxQuantity".
	 */
	int percentageDiscount, maxQuantity, selectedQuantity;
	long originalPrice, price;
	ArrayList<String> images;
	ArrayList<ProductRecipes> recipes;

	public ProductItem() {
	}

	/**
	 * Copies only the id, name, price, short description and icon, then copies each recipe with
	 * the ProductRecipes copy constructor. Sub-item selection counts can then change on the copy
	 * without touching this product. Description, images, original price, discount, quantities and
	 * cart selections are not copied.
	 */
	public ProductItem deepCopy() {
        ProductItem item = new ProductItem();
        item.setProductId(getProductId());
        item.setName(getName());
        item.setPrice(getPrice());
        item.setShortDescription(getShortDescription());
        item.setIcon(getIcon());
        if (recipes != null && !recipes.isEmpty()) {
            ArrayList<ProductRecipes> mRecipes = new ArrayList<>();
            for (int i = 0; i < recipes.size(); i++) {
                mRecipes.add(new ProductRecipes(recipes.get(i)));
            }
            item.setRecipes(mRecipes);
        }
        return item;
    }

	/**
	 * Copies the same five fields as deepCopy but no recipes, so the copy's getRecipes returns an
	 * empty list.
	 */
	public ProductItem shallowCopy() {
        ProductItem item = new ProductItem();
        item.setProductId(getProductId());
        item.setName(getName());
        item.setPrice(getPrice());
        item.setShortDescription(getShortDescription());
        item.setIcon(getIcon());
        return item;
    }

	public int getTotalQuantity() {
	    int total = 0;
	    if (shopCartSelectedItems == null || shopCartSelectedItems.isEmpty()) {
	        return total;
        }
	    for (int i = 0 ; i < shopCartSelectedItems.size(); i++) {
	        // Adds up each cart entry's own quantity and ignores this product's selectedQuantity.
	        total += shopCartSelectedItems.get(i).getSelectedQuantity();
        }
	    return total;
    }

    public long getTotalPrice() {
        long total = 0;
        if (shopCartSelectedItems == null || shopCartSelectedItems.isEmpty()) {
            return total;
        }
        for (int i = 0 ; i < shopCartSelectedItems.size(); i++) {
            ShopCartSelectedItem item = shopCartSelectedItems.get(i);
            // Each entry pays the base price plus that entry's own total, multiplied by its
            // quantity. Example: a price of 50000 and an entry total of 10000 at quantity 2 gives
            // (50000 + 10000) × 2 = 120000.
            total += (getPrice() + item.getTotalPrice()) * item.getSelectedQuantity();
        }
        return total;
    }

	public ProductItem(JSONObject object) {
		productId = object.optString("id");
		name = object.optString("name");
		icon = object.optString("icon");
		originalPrice = object.optLong("original_price");
		price = object.optLong("price");
		description = object.optString("detailHtml");
		shortDescription = object.optString("shortDescription");
		percentageDiscount = object.optInt("discount_percent");
		maxQuantity = object.optInt("maxQuantity");
		// Missing numeric keys read as 0.
		selectedQuantity = object.optInt("quantity");
		try {
			JSONArray array = object.getJSONArray("images");
			images = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				images.add(array.optString(i));
			}
		} catch (Exception ignored) {
		}
		// If "recipe" is missing, the exception is caught before the list is created, so recipes
		// stays null and getRecipes returns an empty list.
		try {
			JSONArray array = object.getJSONArray("recipe");
			recipes = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				recipes.add(new ProductRecipes(array.getJSONObject(i)));
			}

			if (!recipes.isEmpty()) {
				// Boolean.compare puts false first, so required recipes come before optional ones.
				// Collections.sort is stable and keeps server order within each group. If an
				// element failed to parse, this step is skipped and the partial list stays
				// unsorted.
				Collections.sort(recipes, (lhs, rhs) -> Boolean.compare(lhs.isOption, rhs.isOption));
			}
		} catch (Exception ignored) {
		}
	}

    public void setShopCartSelectedItems(ArrayList<ShopCartSelectedItem> shopCartSelectedItems) {
        this.shopCartSelectedItems = shopCartSelectedItems;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
	public int getItemType() {
		// Type tag for this entry in the mixed PaymentListItem list.
		return 9;
	}

	public String getDescription() {
		return description == null ? "" : description;
	}

	public String getIcon() {
		return icon == null ? "" : icon;
	}

	public ArrayList<String> getImages() {
		return images == null ? new ArrayList<>() : images;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public long getOriginalPrice() {
		return originalPrice;
	}

	public int getPercentageDiscount() {
		return percentageDiscount;
	}

	public long getPrice() {
		return price;
	}

	public String getProductId() {
		return productId == null ? "" : productId;
	}

	public ArrayList<ProductRecipes> getRecipes() {
		return recipes == null ? new ArrayList<>() : recipes;
	}

	public int getSelectedQuantity() {
		return selectedQuantity;
	}

	public ArrayList<ShopCartSelectedItem> getShopCartSelectedItems() {
		return shopCartSelectedItems == null ? new ArrayList<>() : shopCartSelectedItems;
	}

	public String getShortDescription() {
		return shortDescription == null ? "" : shortDescription;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setRecipes(ArrayList<ProductRecipes> recipes) {
		this.recipes = recipes;
	}

	public void setSelectedQuantity(int selectedQuantity) {
		this.selectedQuantity = selectedQuantity;
	}
}
