/*
 * Turns the FAQ entries of one page into groups and children for an expandable list. The group
 * count follows the entry list, and every group has exactly one child. Row views are inflated only
 * when no recycled view is passed, then refilled on every call: the group row takes the entry
 * title, and the child row renders the entry content as HTML.
 */
package app.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.FAQItem;
import com.braroza.cinema.vn.entity.FAQPageItem;

import java.util.ArrayList;

/**
 * One FAQ page as an expandable list: each question is a group whose single child is its answer,
 * shown as HTML with working links.
 */
public class FAQExpandableAdapter extends BaseExpandableListAdapter {

    public Context context;
    public ArrayList<FAQItem> items;

    public FAQExpandableAdapter(Context context, FAQPageItem page) {
        this.context = context;
        // A page without an entry list gets an empty one, so getGroupCount returns 0 instead of
        // failing on null.
        this.items = page.getFaqItemNews() == null ? new ArrayList<>() : page.getFaqItemNews();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, so childPosition is always 0 in getChild and getChildId.
        return 1;
    }

    @Override
    public FAQItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // childPosition is not used here; the single child of a group is its entry's content text.
        return items.get(groupPosition).getContent();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its layout, and only the text is replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.faq_child_item, parent, false);
        }
        TextView content = convertView.findViewById(R.id.content);
        content.setText(HtmlCompat.fromHtml(getChild(groupPosition, childPosition), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The link movement method makes links in the rendered HTML react to taps; without it they
        // would show but not open.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so a tap on an answer reaches only the links inside its
        // text.
        return false;
    }
}
