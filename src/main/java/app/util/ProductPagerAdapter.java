/*
 * Feeds a ViewPager2 with one page for each category in the list it holds. Each page is built from
 * the category's id alone. The page count follows the list's size, so an empty or null list shows
 * no pages.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.braroza.cinema.vn.entity.ProductCategory;

import java.util.ArrayList;

/**
 * The store's pages: one CategoryProductFragment per product category, in category order.
 */
public class ProductPagerAdapter extends FragmentStateAdapter {
    /**
     * setCategories swaps this reference without notifying the adapter, so whoever sets a new list
     * must tell the adapter of the change.
     */
    public ArrayList<ProductCategory> categories = new ArrayList<>();

    public ProductPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public void setCategories(ArrayList<ProductCategory> categories) {
        this.categories = categories;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The ViewPager only asks for positions below getItemCount, so the index stays inside the
        // list.
        return CategoryProductFragment.newInstance(categories.get(position).getCategoryId());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages.
        return categories == null ? 0 : categories.size();
    }
}
