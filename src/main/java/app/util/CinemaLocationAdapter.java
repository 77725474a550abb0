/*
 * Backs an expandable list in which each group is a location and each child is one of its cinema
 * items. Group rows show the name, the cinema count, a badge for an active cinema and an arrow for
 * the expanded state. Child rows show the cinema name with its first three characters tinted, an
 * optional distance and a new badge. Both row kinds reuse recycled views through holders kept in
 * the view tag, and a setShowDistance change shows up on the next rebind.
 */
package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;

import java.util.ArrayList;

public class CinemaLocationAdapter extends BaseExpandableListAdapter {
  public Context context;
  public ArrayList<LocationCinema> locations;
  public boolean showDistance;

  public CinemaLocationAdapter(Context context, ArrayList<LocationCinema> locations) {
    this.context = context;
    this.locations = locations;
  }

  @Override
  public LocationCinema getGroup(int groupPosition) {
    // Returns null when the list is null or empty, but an out-of-range position on a non-empty
    // list still throws.
    if (locations != null && locations.size() > 0)
      return locations.get(groupPosition);

    return null;
  }

  @Override
  public int getGroupCount() {
    return locations != null ? locations.size() : 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return 0;
  }

  @Override
  public CinemaItem getChild(int groupPosition, int childPosition) {
    // Any failure, such as a null item list or an index out of range, yields null instead of an
    // exception, and getChildView checks for that null.
    try{
      return locations.get(groupPosition).getCinemaItems().get(childPosition);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Unlike getChild, this expects the location to exist; a null item list counts as zero
    // children.
    ArrayList<CinemaItem> items = locations.get(groupPosition).getCinemaItems();
    return items != null ? items.size() : 0;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public long getCombinedChildId(long groupPosition, long childPosition) {
    // Packs both positions into one id: the top bits are fixed to 0x7, the group's low 31 bits are
    // shifted up by 32, and the child value is ORed in as is. Example: group 2 and child 5 give
    // 0x7000000200000005.
    return 0x7000000000000000L | ((groupPosition & 0x7FFFFFFFL) << 32) | (childPosition & ~0L);
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
    final LocationCinema location = locations.get(groupPosition);
    int cinemaCount = location.getCinemaItems() == null ? 0 : location.getCinemaItems().size();
    GroupViewHolder groupViewHolder;
    View groupView = view;

    // Inflates the layout and looks up the subviews only for a fresh row; a recycled view already
    // carries its GroupViewHolder in the tag.
    if (groupView == null) {
      groupViewHolder = new GroupViewHolder();
      groupView = View.inflate(context, R.layout.location_group_header, null);
      groupViewHolder.newBadge = (ImageView) groupView.findViewById(R.id.ic_cinema_new);
      groupViewHolder.locationView = (TextView) groupView.findViewById(R.id.location);
      groupViewHolder.cinemaCountView = (TextView) groupView.findViewById(R.id.num_cinema);
      groupViewHolder.arrowView = (ImageView) groupView.findViewById(R.id.arrow);
      groupView.setTag(groupViewHolder);

    } else {
      groupViewHolder = (GroupViewHolder) groupView.getTag();
    }

    groupViewHolder.locationView.setText(location.getLocationName());
    // Concatenating with an empty string passes the count as text, because setText given a bare
    // int would treat it as a resource id.
    groupViewHolder.cinemaCountView.setText("" + cinemaCount);

    if (location.hasActiveCinema())
      groupViewHolder.newBadge.setVisibility(View.VISIBLE);
    else
      groupViewHolder.newBadge.setVisibility(View.GONE);

    if (isExpanded) {
      groupViewHolder.arrowView.setImageResource(R.drawable.arrow_up);
    } else {
      groupViewHolder.arrowView.setImageResource(R.drawable.arrow_down);
    }

    return groupView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                           ViewGroup viewGroup) {
    final CinemaItem item = getChild(groupPosition, childPosition);
    ChildViewHolder childViewHolder;
    View childView = view;
    if (childView == null) {
      childViewHolder = new ChildViewHolder();
      childView = View.inflate(context, R.layout.cinema_simple_item, null);
      childViewHolder.container = (ViewGroup) childView.findViewById(R.id.container);
      childViewHolder.nameView = (TextView) childView.findViewById(R.id.cinema_name);
      childViewHolder.newBadge = (ImageView) childView.findViewById(R.id.ic_cinema_new);
      childViewHolder.distanceView = (TextView) childView.findViewById(R.id.distance);
      childViewHolder.arrowView = (ImageView) childView.findViewById(R.id.arrow);
      // The child layout's arrow is hidden once, at inflation.
      childViewHolder.arrowView.setVisibility(View.GONE);
      childView.setTag(childViewHolder);

    } else {
      childViewHolder = (ChildViewHolder) childView.getTag();
    }

    if (item != null) {
      childViewHolder.nameView.setText(item.getName());

      // Tints characters 0 to 3 in the primary color. If the name is shorter than three
      // characters, setSpan throws and the empty catch leaves the plain name set just above.
      try {
        Spannable str = new SpannableString(item.getName());
        str.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ColorPrimary)), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        childViewHolder.nameView.setText(str);
      } catch (Exception e) {
      }

      if (showDistance) {
        // The distance runs from the coordinates held by AppConfig to the item's own coordinates.
        childViewHolder.distanceView.setText(AppUtils.formatDistance(AppConfig.getLatitude(), AppConfig.getLongitude(),
            item.getLatitude(), item.getLongitude(), true));
        childViewHolder.distanceView.setVisibility(View.VISIBLE);
      } else {
        childViewHolder.distanceView.setVisibility(View.GONE);
      }

      if (item.isNew()) {
        childViewHolder.newBadge.setVisibility(View.VISIBLE);
      } else {
        childViewHolder.newBadge.setVisibility(View.GONE);
      }
    }
    return childView;
  }

  public static class GroupViewHolder {
    public TextView locationView;
    public TextView cinemaCountView;
    public ImageView newBadge;
    public ImageView arrowView;
  }

  public static class ChildViewHolder {
    public ViewGroup container;
    public TextView nameView;
    public ImageView newBadge;
    public TextView distanceView;
    public ImageView arrowView;
  }

  public void setShowDistance(boolean showDistance) {
    this.showDistance = showDistance;
  }
}
