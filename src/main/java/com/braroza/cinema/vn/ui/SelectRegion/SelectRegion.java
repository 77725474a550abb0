/*
 * Shows a list of regions for the user to pick from, with an extra first row for all cinemas, and
 * returns the choice to the parent fragment manager as a fragment result. The region list comes
 * from the fragment arguments in onCreate. onViewCreated turns it into display entries with
 * buildRegionList, which also sums totalCinemas, and hands both to RegionAdapter. Entries are
 * re-sorted by compareRegions, so each one keeps its original index as its id. The row click
 * handler reads that id back, so the result names the region by its place in the argument list, or
 * -1 for all cinemas.
 */
package com.braroza.cinema.vn.ui.SelectRegion;

import app.util.UserAccountViewModel;
import app.LocationArgs;
import app.util.ColorDividerDecoration;
import app.util.BaseListAdapter;
import app.util.BaseFragment;
import app.util.ItemClickListener;

import android.content.Context;
import android.icu.text.Collator;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.LocationCinema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SelectRegion extends BaseFragment implements ItemClickListener {

    public RecyclerView         recyclerView;
    public RegionAdapter        adapter;
    /**
     * Regions as passed in the arguments; buildRegionList reads them by index, and that index is
     * what gets returned as the result.
     */
    public ArrayList<LocationCinema> regions;
    /**
     * Sum of cinema counts across all regions, reset to zero on each buildRegionList call and
     * shown in the all-cinemas row.
     */
    public int                  totalCinemas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments regions stays null, while buildRegionList, run from onViewCreated,
        // iterates it directly.
        if (getArguments() != null) {
            LocationArgs args = LocationArgs.from(getArguments());
            regions = args.getLocations();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_region, container, false);
        recyclerView = view.findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG), getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));
        // The adapter field outlives the view, so when the view is rebuilt the same adapter and
        // its listener are reattached rather than a new one being made.
        if (adapter == null) {
            adapter = new RegionAdapter(requireActivity(), new LocationCinema());
            adapter.setItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getAccountData().observe(getViewLifecycleOwner(), this::onAccountChanged);

        // Build the region entries and the total cinema count
        ArrayList<LocationCinema> temp = buildRegionList();
        // The total is set before submitting so the all-cinemas row, bound at position 0, shows
        // the current sum.
        adapter.setTotalCount(totalCinemas);
        adapter.submitList(temp);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        titleView.setText(getString(R.string.select_region));
        rightMenuButton.setVisibility(View.GONE);
        topBarRightButton.setImageResource(R.drawable.ic_close);

        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_15_30);
        topBarRightButton.setPadding(padding, padding, padding, padding);
        topBarRightButton.setOnClickListener(this);
    }

    /**
     * position here is not the row position: the holder passes the region's original index taken
     * from its id, or -1 for all cinemas. It is published under SELECTED_REGION and the screen
     * closes.
     */
    @Override
    public void onItemClick(int position, Object object, View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECTED_REGION", position);
        getParentFragmentManager().setFragmentResult("SELECTED_REGION", bundle);
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_top_bar_right:
                // The close button set up in setupToolbar.
                goBack();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Example: regions A with 2 cinemas and B with 5 give entries "A (2)" with id "0" and "B (5)"
     * with id "1", totalCinemas 7, and after sorting B comes before A.
     */
    public final ArrayList<LocationCinema> buildRegionList() {
        ArrayList<LocationCinema> localTemp = new ArrayList<>();
        totalCinemas = 0;
        // One entry per region, named with its cinema count; the id is the region's index
        for (int i = 0; i < regions.size(); i++) {
            LocationCinema regional = new LocationCinema();
            LocationCinema parent = regions.get(i);
            int childCount = parent.getCinemaItems().size();
            totalCinemas += childCount;
            regional.setLocationName(parent.getLocationName() + " (" + childCount + ")");
            // The same cinema list is set on the entry so compareRegions can count it while
            // sorting.
            regional.setCinemaItems(parent.getCinemaItems());
            regional.setCitiId(String.valueOf(i));
            localTemp.add(regional);
        }

        // Sorting the list: The location which has more cinemas will be placed at the top of the list, if cinemas count is equal, we apply the alphabet order
        Collections.sort(localTemp, (localObj1, localObj2) -> compareRegions(localObj1, localObj2));
        return localTemp;
    }

    /**
     * Rows are shifted by one against the submitted list: row 0 is the all-cinemas entry built
     * from totalCount, and row i shows list item i - 1.
     */
    public static class RegionAdapter extends BaseListAdapter<LocationCinema> {
        public Context context;
        public int     totalCount;

        public RegionAdapter(Context context, DiffUtil.ItemCallback norealm) {
            super(norealm);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int i) {
            return new RegionHeaderHolder(LayoutInflater.from(p.getContext()).inflate(R.layout.location_group_header, p, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int i) {
            final RegionHeaderHolder holder = (RegionHeaderHolder) rawHolder;
            if (i == 0) {
                holder.locationName.setText(context.getResources().getString(R.string.all_cinemas) + " (" + totalCount + ")");
            } else {
                LocationCinema model = (LocationCinema) getCurrentList().get(i - 1);
                holder.locationName.setText(model.getLocationName());
            }
        }

        public class RegionHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView  locationName;
            public TextView  cinemaCountView;
            public ImageView arrowView;
            public ImageView newBadgeView;

            public RegionHeaderHolder(View itemView) {
                super(itemView);
                locationName = itemView.findViewById(R.id.location);
                cinemaCountView = itemView.findViewById(R.id.num_cinema);
                arrowView = itemView.findViewById(R.id.arrow);
                newBadgeView = itemView.findViewById(R.id.ic_cinema_new);
                // Only the name is shown; the count, badge and arrow views of the header layout
                // are hidden.
                cinemaCountView.setVisibility(View.GONE);
                newBadgeView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (RegionAdapter.this.itemClickListener != null) {
                    // NO_POSITION is skipped, which RecyclerView reports while the row is not
                    // bound to a current adapter position.
                    final int pos = getBindingAdapterPosition();
                    // With the sorted B (5), A (2) example, tapping row 1 reads getItem(0), whose
                    // id is "1", so 1 is passed on; row 0 passes -1.
                    if (pos != RecyclerView.NO_POSITION) {
                        // Position 0 is the "all cinemas" entry
                        RegionAdapter.this.itemClickListener.onItemClick(pos != 0 ? Integer.parseInt(getItem(pos - 1).getCitiId()) : -1, null, v);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the all-cinemas entry, so an empty list still shows one row.
            return super.getItemCount() + 1;
        }

        public void setTotalCount(int totalCount){
            this.totalCount = totalCount;
        }
    }

    /**
     * Orders by cinema count, larger first: counts 5 and 3 return 3 - 5 = -2, so the 5-cinema
     * region sorts first. Equal counts fall back to name order, using a Vietnamese Collator on API
     * 24 and later, and a case-insensitive compare otherwise or if getting the collator throws.
     * Names already carry the " (n)" suffix, which is identical when counts are equal.
     */
    public static int compareRegions(LocationCinema localObj1, LocationCinema localObj2) {
        int cinemasCount1 = localObj1.getCinemaItems().size();
        int cinemasCount2 = localObj2.getCinemaItems().size();

        if (cinemasCount2 == cinemasCount1) {
            // Vietnamese collation where available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Locale vietnamese = new Locale("vi");
                    Collator collator = Collator.getInstance(vietnamese);
                    return collator.compare(localObj1.getLocationName(), localObj2.getLocationName());
                } catch (Exception e) {
                    return localObj1.getLocationName().compareToIgnoreCase(localObj2.getLocationName());
                }
            } else {
                return localObj1.getLocationName().compareToIgnoreCase(localObj2.getLocationName());
            }
        } else return cinemasCount2 - cinemasCount1;
    }
}
