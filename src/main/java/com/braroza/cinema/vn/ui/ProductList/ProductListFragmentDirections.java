/*
 * Builds the navigation actions that leave the product list screen. One action passes through
 * whatever AppDirections.shopCart() returns. The other wraps a required product id in a
 * NavDirections object. That object keeps the id in a map and copies it into a Bundle when
 * getArguments is called. It always reports the same destination action id. Equality and hashing
 * combine the product id with that action id.
 */
package com.braroza.cinema.vn.ui.ProductList;

import app.util.AppDirections;
import androidx.navigation.NavDirections;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.braroza.cinema.vn.R;

import java.util.HashMap;

public class ProductListFragmentDirections {
  @NonNull
  public static NavDirections actionOnly() {
    // Returns AppDirections.shopCart() unchanged and adds no arguments of its own.
    return AppDirections.shopCart();
  }

  @NonNull
  public static ActionProductListFragmentToProductDetailFragment actionToProductDetailFragment(
      @NonNull String productId) {
    return new ActionProductListFragmentToProductDetailFragment(productId);
  }

  public static class ActionProductListFragmentToProductDetailFragment implements NavDirections {
    /**
     * Raw map keyed by argument name. The constructor only ever puts "productId" in it, but the
     * map is public and mutable.
     */
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public ActionProductListFragmentToProductDetailFragment(@NonNull String productId) {
      // Enforces the @NonNull contract at runtime, so a null id fails here rather than reaching
      // the destination screen as a missing argument.
      if (productId == null) {
        throw new IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("productId", productId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Writes the argument only if its key exists, so a removed entry is left out of the bundle
      // instead of being written as null.
      if (arguments.containsKey("productId")) {
        String productId = (String) arguments.get("productId");
        __result.putString("productId", productId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_productListFragment_to_productDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getProductId() {
      return (String) arguments.get("productId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionProductListFragmentToProductDetailFragment that = (ActionProductListFragmentToProductDetailFragment) object;
      // Checks key presence separately from the value, because get returns null both for an absent
      // key and for a stored null.
      if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
        return false;
      }
      if (getProductId() != null ? !getProductId().equals(that.getProductId()) : that.getProductId() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Standard 31-based combination. For an id hash h and action id a, the result is
      // 31*(31+h)+a; a null id counts as 0.
      result = 31 * result + (getProductId() != null ? getProductId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionProductListFragmentToProductDetailFragment(actionId=" + getActionId() + "){"
          + "productId=" + getProductId()
          + "}";
    }
  }
}
