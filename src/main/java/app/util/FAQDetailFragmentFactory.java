/*
 * Fragment that shows one FAQPageItem in an ExpandableListView. newInstance puts the item in the
 * arguments, onCreate reads it back, and onCreateView inflates the layout and finds the list.
 * onActivityCreated then builds the FAQExpandableAdapter and opens the first group. This callback
 * order matters, because the adapter needs both the item and the list view set up by the earlier
 * steps.
 */
package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.braroza.cinema.vn.entity.FAQPageItem;

public class FAQDetailFragmentFactory extends Fragment {
    public FAQExpandableAdapter adapter;
    public ExpandableListView expandableList;
    public FAQPageItem item;

    /**
     * The item is stored under "ext_faq_page_item", the same key onCreate reads it back from.
     */
    public static FAQDetailFragmentFactory newInstance(FAQPageItem item) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("ext_faq_page_item", item);
        FAQDetailFragmentFactory fragment = new FAQDetailFragmentFactory();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The item travels as a Serializable in the arguments, which the framework restores
            // when the fragment is recreated.
            this.item = (FAQPageItem) bundle.getSerializable("ext_faq_page_item");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root does not take its layout parameters from the
        // container.
        View root = inflater.inflate(com.braroza.cinema.vn.R.layout.faq_page_item_fragment, null);
        this.expandableList = (ExpandableListView) root.findViewById(com.braroza.cinema.vn.R.id.exp_lv);
        return root;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FAQExpandableAdapter faqAdapter = new FAQExpandableAdapter(getActivity(), this.item);
        this.adapter = faqAdapter;
        this.expandableList.setAdapter(faqAdapter);
        // Group 0 is expanded only when the item has at least one entry, so an empty page shows a
        // collapsed list.
        if (this.item.getFaqItemNews().size() > 0) {
            this.expandableList.expandGroup(0);
        }
    }
}
