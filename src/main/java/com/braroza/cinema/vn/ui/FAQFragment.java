/*
 * Fetches the FAQ document off the calling thread, parses it into pages of question items, and
 * shows a pager with one tab per page. loadFaq runs ServerApi.loadFaq and parseFaq on a pool
 * thread and posts the outcome as message 0 to the fragment's handler. handleMessage keeps the
 * parsed pages and calls showPages, which builds the pager adapter and tabs from the pages field.
 * Because pages outlives the view, a recreated view shows them again without a new request.
 */
package com.braroza.cinema.vn.ui;

import app.ServerApi;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.FAQDetailFragmentFactory;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.FAQItem;
import com.braroza.cinema.vn.entity.FAQPageItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * FAQ screen: the FAQ document in the app's language, one tab per page, each page an expandable
 * list of questions. The page given by the "faqSelectedIndex" argument is shown first.
 */
public class FAQFragment extends BaseFragment {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ProgressBar loadingView;
    public ArrayList<FAQPageItem> pages = new ArrayList<>();
    /**
     * Index of the page to open first; a value outside 1 to pages-1 leaves the pager on the first
     * page.
     */
    public int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to the first page.
            selectedIndex = getArguments().getInt("faqSelectedIndex", 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_fragment, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.view_pager);
        loadingView = view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages kept from an earlier view are shown again without a request.
        if (pages.isEmpty()) {
            loadFaq(false);
        } else {
            showPages();
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(getString(R.string.faq));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_right_menu) {
            openDrawer(Gravity.END);
        } else {
            super.onClick(view);
        }
    }

    public final void loadFaq(boolean forceRefresh) {
        loadingView.setVisibility(View.VISIBLE);
        // The request and the parsing run on the shared pool, and their result comes back only
        // through the handler.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            ResponseData response = ServerApi.loadFaq(forceRefresh);
            // A parse failure sets the data to null, so handleMessage reports it like a failed
            // request, with the response's error message or the generic one.
            if (response.getData() != null) {
                try {
                    response.setData(parseFaq((String) response.getData()));
                } catch (Exception e) {
                    response.setData(null);
                }
            }
            // Message code 0 is the only one handleMessage acts on.
            handler.sendMessage(handler.obtainMessage(0, response));
        });
    }

    @Override
    public void handleMessage(Message msg) {
        // A result that arrives after the view is gone is dropped, since the views it would touch
        // no longer belong to a live view.
        if (msg.what != 0 || getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        ResponseData response = (ResponseData) msg.obj;
        // The data is null on failure, an empty list when the document has no pages, or else the
        // parsed pages.
        ArrayList<FAQPageItem> loaded = (ArrayList<FAQPageItem>) response.getData();
        if (loaded == null) {
            String message = response.getErrorMessage();
            AppUtils.showLongToast(message == null || message.isEmpty() ? getString(R.string.error_message) : message);
        } else if (loaded.isEmpty()) {
            AppUtils.showLongToast(R.string.there_is_no_data);
        } else {
            // pages changes only on success, so a failed load keeps whatever list was there.
            pages = loaded;
            showPages();
        }
    }

    public final void showPages() {
        // A new adapter each time rebuilds the page fragments from the current pages list.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return FAQDetailFragmentFactory.newInstance(pages.get(position));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        // attach() links the tabs to the adapter just set, titling each tab from the same list.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(pages.get(position).getTitle())).attach();
        // A single page needs no tabs.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        // Page 0 is shown by default, so only a later page needs a jump, and the jump is made
        // without animation.
        if (selectedIndex > 0 && selectedIndex < pages.size()) {
            viewPager.setCurrentItem(selectedIndex, false);
        }
    }

    /**
     * Reads the FAQ document: {@code <page title="...">} elements, each holding {@code <item>}
     * elements with a {@code <title>} (the question) and a {@code <content>} (the answer, HTML).
     * A page may also name itself with a {@code <title>} child.
     */
    public static ArrayList<FAQPageItem> parseFaq(String xml) throws Exception {
        ArrayList<FAQPageItem> result = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        FAQPageItem page = null;
        FAQItem item = null;
        // A flat event loop: page and item hold the element being read. For example, a page with
        // title attribute A holding one item whose title is " Q " yields one page A with one item
        // titled Q. An item outside any page is dropped, and a page still open at the end of the
        // document is never added.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "page":
                        page = new FAQPageItem();
                        // The attribute may be absent and give null; a later title child replaces
                        // it.
                        page.setTitle(parser.getAttributeValue(null, "title"));
                        page.setFaqItemNews(new ArrayList<>());
                        break;
                    case "item":
                        item = new FAQItem();
                        break;
                    case "title":
                        // A title inside an item is the question, and one directly in a page names
                        // the page; nextText reads up to the matching end tag.
                        if (item != null) {
                            item.setTitle(parser.nextText().trim());
                        } else if (page != null) {
                            page.setTitle(parser.nextText().trim());
                        }
                        break;
                    case "content":
                        if (item != null) {
                            item.setContent(parser.nextText().trim());
                        }
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                // End tags with no matching open element are ignored.
                if ("item".equals(parser.getName()) && item != null) {
                    if (page != null) {
                        page.getFaqItemNews().add(item);
                    }
                    item = null;
                } else if ("page".equals(parser.getName()) && page != null) {
                    result.add(page);
                    page = null;
                }
            }
        }
        return result;
    }
}
