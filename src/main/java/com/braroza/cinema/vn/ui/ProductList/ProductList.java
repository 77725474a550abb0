/*
 * Fragment where the user picks a city, cinema and pickup date, then browses that cinema's product
 * categories as icon tabs over a pager. onViewCreated reads the cinema and date kept in the
 * activity-scoped user view model. It then requests either categories or locations from the
 * fragment-scoped product view model, whose state observer sends results to showCategories or
 * applyLocations. The location panel is shown by applyLocations and hidden once the choose button
 * validates the date and cinema, asking first when a non-empty cart would be cleared.
 * selectCinemaAndDate then tears down the pager and requests categories again. cityIndex and
 * cinemaIndex are shared by the pickers, applyLocations and the click handler.
 */
package com.braroza.cinema.vn.ui.ProductList;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.DateAdapter;
import app.util.ItemClickListener;
import app.util.ProductPagerAdapter;
import app.util.ProductViewModel;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;
import app.util.ViewClickListener;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.LocationCinema;
import com.braroza.cinema.vn.entity.ProductCategory;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.TopBannerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

public class ProductList extends BaseFragment implements ItemClickListener, ViewClickListener {

    /**
     * Created in onViewCreated with this fragment as owner, so its state survives view recreation;
     * every load request and result goes through its state LiveData.
     */
    public ProductViewModel productViewModel;
    public TabLayout categoryTabs;
    public ViewPager2 productPager;
    public ProductPagerAdapter productAdapter;

    public Button locationButton;
    public TextView selectedDateText;
    public ViewGroup locationContent;
    /**
     * Both fields are filled only by the pickers and applyLocations; touches and end-icon clicks
     * on them open the matching picker dialog.
     */
    public AutoCompleteTextView cinemaInput, cityInput;
    public ViewPager datePager;

    /**
     * Null until a cinema is chosen or restored; it is compared by id ignoring case, and its name
     * carries the city name appended by selectCinemaAndDate.
     */
    public CinemaItem selectedCinema;
    /**
     * Held as yyyyMMdd, so plain string comparison orders dates the same way as the calendar does.
     */
    public String selectedDate;
    /**
     * Final because DateAdapter is built with this same list instance, which setupDates clears and
     * refills instead of replacing.
     */
    public final ArrayList<Date> dates = new ArrayList<>();
    public DateAdapter dateAdapter;

    public ViewGroup dateHeader;

    /**
     * -1 means nothing picked. cityIndex indexes locations and cinemaIndex indexes that city's
     * cinema list; both are passed as the checked row to the picker dialogs.
     */
    public int cinemaIndex = -1, cityIndex = -1;
    /**
     * Empty until locations are loaded; several handlers request a load while it is empty and
     * otherwise reuse it through applyLocations.
     */
    public ArrayList<LocationCinema> locations = new ArrayList<>();
    /**
     * Replaced by every showCategories call; onViewCreated resets it to empty when the cinema or
     * date changed, so categories are fetched again.
     */
    public ArrayList<ProductCategory> categories = new ArrayList<>();
    public ArrayList<CinemaItem> cinemas = new ArrayList<>();
    /**
     * Links categoryTabs to productPager; it is detached before the pager adapter is dropped so
     * the tabs stop tracking a removed adapter.
     */
    public TabLayoutMediator tabMediator;
    public View emptyView;
    /**
     * Kept as fields so showPastDateDialog can dismiss an earlier copy before showing a new one.
     */
    public AlertDialog cinemaDialog, cityDialog, pastDateDialog;


    /**
     * Only binds views and listeners here; data loading starts in onViewCreated, after the view
     * models exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.product_list, container, false);

        categoryTabs = rootView.findViewById(R.id.tab_category);
        productPager = rootView.findViewById(R.id.vp_product);

        locationButton = rootView.findViewById(R.id.location);
        locationContent = rootView.findViewById(R.id.con_location_content);
        emptyView = rootView.findViewById(R.id.empty_view);

        cinemaInput = rootView.findViewById(R.id.auto_cinema);
        cityInput = rootView.findViewById(R.id.auto_city);

        dateHeader = rootView.findViewById(R.id.lin_date_header);
        ((View) dateHeader.getParent()).setBackgroundResource(R.color.ColorBackground);
        selectedDateText = rootView.findViewById(R.id.selected_date);
        datePager = rootView.findViewById(R.id.date_pager);
        selectedDateText.setTextColor(getResources().getColor(R.color.ColorOnBackground));

        // Moving the date pager to another page relabels the weekday header for that page's seven
        // dates.
        datePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                updateDateHeader(position);
            }


        });

        rootView.findViewById(R.id.choose).setOnClickListener(this);
        locationButton.setOnClickListener(this);
        // The touch handlers return false, so the field still gets the touch normally while the
        // picker opens on ACTION_UP.
        cityInput.setOnTouchListener((v, event) -> onCityFieldTouch(v, event));
        ((TextInputLayout) rootView.findViewById(R.id.til_city)).setEndIconOnClickListener(v -> onCityEndIconClick(v));
        cinemaInput.setOnTouchListener((v, event) -> onCinemaFieldTouch(v, event));
        ((TextInputLayout) rootView.findViewById(R.id.til_cinema)).setEndIconOnClickListener(v -> onCinemaEndIconClick(v));
        locationContent.setOnClickListener(this);
        categoryTabs.addOnTabSelectedListener(tabListener);
        // Swiping is disabled, so the page only changes through the tabs, via the mediator, or
        // through selectCategory.
        productPager.setUserInputEnabled(false);
        return rootView;
    }

    /**
     * With no cities loaded yet, it only requests them; the result reaches applyLocations through
     * the state observer, and the user must touch again to see the picker.
     */
    private boolean onCityFieldTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (locations != null && !locations.isEmpty()) {
                showCityPicker(locations, cityIndex);
            } else {
                productViewModel.loadLocations(false);
            }
        }
        return false;
    }

    private void onCityEndIconClick(View v) {
        if (locations != null && !locations.isEmpty()) {
            showCityPicker(locations, cityIndex);
        } else {
            productViewModel.loadLocations(false);
        }
    }

    /**
     * Nothing is requested when the list is empty, because cinemas come only from the selected
     * city's entry.
     */
    private boolean onCinemaFieldTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (cinemas != null && !cinemas.isEmpty()) {
                showCinemaPicker(cinemas, cinemaIndex);
            }
        }
        return false;
    }

    private void onCinemaEndIconClick(View v) {
        if (cinemas != null && !cinemas.isEmpty()) {
            showCinemaPicker(cinemas, cinemaIndex);
        }
    }

    /**
     * Both callbacks load the same active image and tell states apart only by alpha: 255 for the
     * selected tab and 50 for the others.
     */
    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // A tab that is not attached to a TabLayout reports position -1, which must not be
            // used to index categories.
            if (position != -1) {
                Glide.with(requireActivity())
                        .load(categories.get(position).getImageActived())
                        .into(new SimpleTarget(100, 100) {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                BitmapDrawable br = (BitmapDrawable) resource;
                                tab.setIcon(new BitmapDrawable(requireActivity().getResources(), br.getBitmap()));
                                if (tab.getIcon() != null)
                                    tab.getIcon().setAlpha(255);
                            }
                        });
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            if (position != -1) {
                Glide.with(requireActivity())
                        .load(categories.get(position).getImageActived())
                        .into(new SimpleTarget(100, 100) {
                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                BitmapDrawable br = (BitmapDrawable) resource;
                                tab.setIcon(new BitmapDrawable(requireActivity().getResources(), br.getBitmap()));
                                if (tab.getIcon() != null)
                                    tab.getIcon().setAlpha(50);
                            }
                        });
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Page p shows dates from p*7 onward. For example, page 0 with seven header children and seven
     * dates passes the guard, since 7 >= 0 + 7, and labels dates 0 to 6.
     */
    public final void updateDateHeader(int pageIndex) {
        int index = pageIndex * 7;
        boolean isEn = UserSession.getLanguage().equalsIgnoreCase("en");
        // If the page does not hold a full row of dates, the header is left unchanged instead of
        // indexing past the list.
        if (dates.size() >= index + dateHeader.getChildCount()) {
            for (int i = 0; i < dateHeader.getChildCount(); i++) {
                AutofitTextView textView = (AutofitTextView) dateHeader.getChildAt(i);
                // Every label is reset to grey first, so a label that was "today" on an earlier
                // pass does not keep the primary colour.
                textView.setTextColor(getResources().getColor(R.color.grey_847363));
                if (DateUtils.isToday(dates.get(i + index).getTime())) {
                    textView.setText(getString(R.string.today));
                    textView.setTextColor(getResources().getColor(R.color.ColorPrimary));
                } else {
                    String dayName = AppUtils.formatDate(dates.get(index + i), "EEE");
                    if (isEn) {
                        // In English the short weekday is cut to its first letter, so "Mon" shows
                        // as "M"; other languages keep the full EEE form.
                        dayName = dayName.substring(0, 1);
                    }
                    ((TextView) dateHeader.getChildAt(i)).setText(dayName);
                }
            }
        }
    }

    /**
     * Called by TabLayoutMediator for each tab. The text is set at once, while the icon arrives
     * later through CategoryIconTarget at alpha 50 if the tab has no icon yet.
     */
    private void loadTabIcon(ArrayList categories, TabLayout.Tab tab, int position) {
        Glide.with(requireActivity())
                .load(((ProductCategory) categories.get(position)).getImageActived())
                .into(new CategoryIconTarget(this, 100, 100, tab));
        tab.setText(((ProductCategory) categories.get(position)).getName());
    }

    /**
     * Moves the pager to the first category whose id matches ignoring case, and the mediator
     * follows with the tab; an unknown id changes nothing.
     */
    public void selectCategory(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getCategoryId().equalsIgnoreCase(categoryId)) {
                productPager.setCurrentItem(i);
                break;
            }
        }
    }

    /**
     * Builds seven days starting today and finds focusDate among them. For example, if focusDate
     * is tomorrow, i = 1 gives dayIndex 1 and pageIndex 0; a date outside the range leaves both at
     * 0, which is today.
     */
    public final void setupDates(String focusDate) {
        dates.clear();
        dayIndex = 0;
        pageIndex = 0;

        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 7; i++) {
            // The first pass keeps today's date, and each later pass moves the same Calendar
            // forward one day.
            if (i != 0)
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            dates.add(calendar.getTime());
            if (AppUtils.formatDate(calendar.getTime(), "yyyyMMdd").compareTo(focusDate) == 0) {
                dayIndex = i % 7;
                pageIndex = i / 7;
            }
        }

        // The header text and the adapter selection below use the same flat index, pageIndex*7 +
        // dayIndex, so they point at the same date.
        selectedDateText.setText(AppUtils.formatDate(dates.get(0 + pageIndex * 7 + dayIndex), "EEEE dd MMMM, yyyy"));

        // One adapter serves the whole view lifetime; onDestroyView clears it, so a new view gets
        // a new adapter bound to the current dates list.
        if (dateAdapter == null) {
            dateAdapter = new DateAdapter(getActivity(), dates);
            dateAdapter.setOnDateSelectListener(ProductList.this);
        }

        datePager.setAdapter(dateAdapter);
        datePager.setCurrentItem(pageIndex);
        updateDateHeader(pageIndex);
        dateAdapter.setSelectedPosition(0 + pageIndex * 7 + dayIndex);
    }

    /**
     * Week page and day within that page for the focused date, both written by setupDates.
     */
    public int pageIndex = 0, dayIndex = 0;

    /**
     * Only the header text changes here; the choose button later reads the picked date back from
     * that text. An exception from a bad index is caught, and the previous text stays.
     */
    @Override
    public void onDateSelected(int pageIndex, int position) {
        try {
            selectedDateText.setText(AppUtils.formatDate(dates.get(pageIndex * 7 + position), "EEEE dd MMMM, yyyy"));
        } catch (Exception e) {
        }
    }

    public final void showPastDateDialog() {
        if (pastDateDialog != null && pastDateDialog.isShowing())
            pastDateDialog.dismiss();

        pastDateDialog = AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.selected_date_not_in_past), getString(R.string.close), "", (d, w) -> onPastDateDialogClick(d, w));
        pastDateDialog.show();
    }

    /**
     * After the notice is closed, the location panel is opened again: loading locations first if
     * none are held, otherwise applyLocations shows the panel at once.
     */
    private void onPastDateDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (locations.isEmpty()) {
            // Load thông tin rạp API
            productViewModel.loadLocations(false);
        } else {
            applyLocations(locations);
        }
    }

    /**
     * Rows show each CinemaItem's text in text1 with the given index checked; a pick is handled by
     * onCinemaPicked with this same list.
     */
    public final void showCinemaPicker(ArrayList<CinemaItem> cinemas, int selected) {
        ArrayAdapter<CinemaItem> cinemaAdapter = new ArrayAdapter<>(
                requireActivity(), R.layout.simple_list_item_single_choice, R.id.text1, cinemas
        );

        String title = getString(R.string.select_cinema);
        cinemaDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setSingleChoiceItems(cinemaAdapter, selected, (d, w) -> onCinemaPicked(cinemas, d, w))
                .create();
        cinemaDialog.show();
    }

    /**
     * Choosing the row that is already selected only closes the dialog.
     */
    private void onCinemaPicked(ArrayList<CinemaItem> cinemas, DialogInterface dialog, int which) {
        if (cinemaIndex != which) {
            cinemaInput.setText(cinemas.get(which).getName());
            cinemaIndex = which;
        }
        dialog.dismiss();
    }

    public final void showCityPicker(ArrayList<LocationCinema> cities, int selected) {
        ArrayAdapter<LocationCinema> cityAdapter = new ArrayAdapter<>(
                requireActivity(), R.layout.simple_list_item_single_choice, R.id.text1, cities
        );

        String title = getString(R.string.select_city);
        cityDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setSingleChoiceItems(cityAdapter, selected, (d, w) -> onCityPicked(cities, d, w))
                .create();
        cityDialog.show();
    }

    /**
     * A new city swaps in its cinema list and clears the cinema choice, so the choose button will
     * ask for a cinema again.
     */
    private void onCityPicked(ArrayList<LocationCinema> cities, DialogInterface dialog, int which) {
        if (cityIndex != which) {

            cityIndex = which;
            cityInput.setText(cities.get(which).toString());
            cinemas = cities.get(which).getCinemaItems();

            cinemaInput.setText(getString(R.string.select_cinema));
            cinemaIndex = -1;
        }
        dialog.dismiss();
    }

    /**
     * Dates are rebuilt on every resume so "today" stays current. A stored date now in the past
     * raises the notice only while the location panel is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupDates(selectedDate);
        if (locationContent.getVisibility() != View.VISIBLE && isPastDate(selectedDate)) {
            showPastDateDialog();
        }
    }

    public void refresh() {
        reloadData();
    }

    /**
     * Loads the chosen cinema's categories for the pickup date again, or the cities while no
     * cinema is chosen.
     */
    public final void reloadData() {
        if (selectedCinema != null) {
            productViewModel.loadCategories(selectedCinema.getCinemaId(), selectedDate, userViewModel.getUserAccount().getValue());
        } else {
            productViewModel.loadLocations(true);
        }
    }

    /**
     * LOADING shows the spinner. A success keyed 59 is read as a category list and one keyed 6 as
     * a location list, while other keys only hide the spinner. Successes and errors hide the
     * spinner 500 ms later, and an error with a code also shows its message.
     */
    private void onResourceState(Resource res) {
        switch (res.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                switch (res.getApiKey()) {
                    case 59:
                        ArrayList<ProductCategory> categories = (ArrayList<ProductCategory>) res.getData();
                        showCategories(categories);
                        break;
                    case 6:
                        ArrayList<LocationCinema> locations = (ArrayList<LocationCinema>) res.getData();
                        applyLocations(locations);
                        break;
                    default:
                        break;
                }
                handler.postDelayed(ProductList.this::hideLoading, 500);
                break;
            case ERROR:
                if (res.getErrorCode() != null)
                    AppUtils.showLongToast(res.getErrorCode().getMessage());
                handler.postDelayed(ProductList.this::hideLoading, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the first city and cinema whose id matches selectedCinema ignoring case; for example,
     * a match at city 2, position 3 sets cityIndex 2 and cinemaIndex 3. With no match, it falls
     * back to the first city with no cinema. It expects a non-empty list, since that city is read
     * without a check.
     */
    public final void applyLocations(ArrayList<LocationCinema> locations) {
        boolean isAutoSelected = false;
        if (selectedCinema != null) {
            for (int i = 0; i < locations.size(); i++) {
                for (int j = 0; j < locations.get(i).getCinemaItems().size(); j++) {
                    if (locations.get(i).getCinemaItems().get(j).getCinemaId().equalsIgnoreCase(selectedCinema.getCinemaId())) {
                        cinemaIndex = j;
                        cityIndex = i;
                        isAutoSelected = true;
                        // This break only leaves the inner loop; the flag check just below ends
                        // the outer loop.
                        break;
                    }
                }
                if (isAutoSelected)
                    break;
            }
        }

        if (!isAutoSelected) {
            cityIndex = 0;
            cinemaIndex = -1;
        }
        cityInput.setText(locations.get(cityIndex).toString());
        // The list is stored here, so later clicks reuse it without another request.
        this.locations = locations;
        cinemas = locations.get(cityIndex).getCinemaItems();
        if (cinemaIndex > -1) {
            cinemaInput.setText(cinemas.get(cinemaIndex).getName());
        } else {
            cinemaInput.setText("");
        }

        // show choose view
        if (locationContent.getVisibility() != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
            locationContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The fragment can outlive its view, so listeners and adapters are released here. Nulling
     * productAdapter makes showCategories build a new one tied to the next view's lifecycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categoryTabs.removeOnTabSelectedListener(tabListener);
        if (tabMediator != null)
            tabMediator.detach();
        tabMediator = null;
        productPager.setAdapter(null);
        productAdapter = null;
        if (dateAdapter != null)
            dateAdapter.setOnDateSelectListener(null);
        datePager.setAdapter(null);
        dateAdapter = null;
    }

    /**
     * A past selectedDate shows the notice instead of categories. Otherwise the adapter gets the
     * list and a new mediator is built, with its tab callback capturing this category list.
     */
    public final void showCategories(ArrayList<ProductCategory> categories) {
        if (!isPastDate(selectedDate)) {
            // An adapter that already exists takes the new category list too, like the tabs.
            if (productAdapter == null) {
                productAdapter = new ProductPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
            }
            productAdapter.setCategories(categories);
            this.categories = categories;
            productPager.setAdapter(productAdapter);
            tabMediator = new TabLayoutMediator(categoryTabs, productPager,
                    true, (tab, position) -> loadTabIcon(categories, tab, position)
            );
            // The adapter is told about the new data before the mediator attaches, so the tabs are
            // created from the updated item count.
            productAdapter.notifyDataSetChanged();
            tabMediator.attach();

            // INVISIBLE keeps the tabs and pager in the layout while the empty view covers an
            // empty result.
            if (categories.isEmpty()) {
                categoryTabs.setVisibility(View.INVISIBLE);
                productPager.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                categoryTabs.setVisibility(View.VISIBLE);
                productPager.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            showPastDateDialog();
        }
    }

    /**
     * On top of the base setup, the bar shows the store title, hides the right-hand text, and
     * sends clicks on the bar layout to this fragment's onClick.
     */
    @Override
    public void setupTopBar() {
        super.setupTopBar();

        titleText.setText(getString(R.string.cgv_store));
        topBarRightText.setVisibility(View.GONE);

        if (topBarLayout != null) {
            topBarLayout.setOnClickListener(ProductList.this);
            topBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On OK the cart is cleared and the same cinema is reloaded with the date read back from the
     * header text; any other button only dismisses.
     */
    private void confirmDateChange(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // clear order
            userViewModel.clearOrder();

            TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
            locationContent.setVisibility(View.GONE);

            selectCinemaAndDate(
                    selectedCinema,
                    AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd")
            );
        }

        dialog.dismiss();
    }

    /**
     * On OK the cart is cleared and the cinema at the current cityIndex and cinemaIndex is loaded
     * for the header date; any other button only dismisses.
     */
    private void confirmCinemaChange(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // clear order
            userViewModel.clearOrder();

            TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
            locationContent.setVisibility(View.GONE);

            selectCinemaAndDate(
                    locations.get(cityIndex).getCinemaItems().get(cinemaIndex),
                    AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd")
            );
        }

        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Acts as a toggle. With no locations it only requests them. An open panel closes only
            // when categories exist behind it, and a closed panel is opened through
            // applyLocations.
            case R.id.location:
                if (locations.isEmpty()) {
                    productViewModel.loadLocations(false);
                    break;
                }
                if (locationContent.getVisibility() == View.VISIBLE) {
                    if (categories != null && !categories.isEmpty()) {
                        TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
                        locationContent.setVisibility(View.GONE);
                    }
                    break;
                }
                applyLocations(locations);
                break;
            // A tap on the panel background closes it under the same rule: only when there are
            // categories to show behind it.
            case R.id.con_location_content:
                if (categories != null && !categories.isEmpty()) {
                    TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
                    locationContent.setVisibility(View.GONE);
                }
                break;
            case R.id.choose:
                // The header text is converted from its display pattern back to yyyyMMdd, so it
                // can be compared with selectedDate and checked against today.
                String date = AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd");
                if (isPastDate(date)) {
                    showPastDateDialog();
                    break;
                }

                // The checks run in order, so each list read happens only after the earlier checks
                // have passed.
                if (locations.isEmpty()
                        || cityIndex < 0 || cinemaIndex < 0
                        || locations.get(cityIndex).getCinemaItems().size() <= 0
                        || TextUtils.isEmpty(locations.get(cityIndex).getCinemaItems().get(cinemaIndex).getCinemaId())) {
                    AppUtils.showShortToast(R.string.please_select_an_cinema);
                    break;
                }

                String cinemaId = locations.get(cityIndex).getCinemaItems().get(cinemaIndex).getCinemaId();

                // There are four cases: a different cinema, no cinema yet, the same cinema on
                // another date, or nothing changed. A visible cart badge means items would be
                // lost, so the first and third cases ask before clearing.
                if (selectedCinema != null && !selectedCinema.getCinemaId().equalsIgnoreCase(cinemaId)) {
                    if (badgeCount.getVisibility() == View.VISIBLE) {
                        // confirm
                        AlertDialog dialog = AppUtils.createAlertDialog(
                                getActivity(),
                                "",
                                getString(R.string.shop_cart_will_be_clear),
                                getString(R.string.ok),
                                getString(R.string.cancel),
                                (d, w) -> confirmCinemaChange(d, w)
                        );
                        dialog.show();
                    } else {
                        TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
                        locationContent.setVisibility(View.GONE);

                        selectCinemaAndDate(
                                locations.get(cityIndex).getCinemaItems().get(cinemaIndex),
                                AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd")
                        );
                    }
                } else if (selectedCinema == null) {
                    TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
                    locationContent.setVisibility(View.GONE);

                    selectCinemaAndDate(
                            locations.get(cityIndex).getCinemaItems().get(cinemaIndex),
                            AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd")
                    );
                } else if (!selectedDate.equalsIgnoreCase(AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd"))) {
                    if (badgeCount.getVisibility() == View.VISIBLE) {
                        // confirm
                        AlertDialog dialog = AppUtils.createAlertDialog(
                                getActivity(),
                                "",
                                getString(R.string.shop_cart_will_be_clear),
                                getString(R.string.ok),
                                getString(R.string.cancel),
                                (d, w) -> confirmDateChange(d, w)
                        );
                        dialog.show();
                    } else {
                        TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
                        locationContent.setVisibility(View.GONE);

                        selectCinemaAndDate(
                                selectedCinema,
                                AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd")
                        );
                    }
                } else {
                    // hide choose view
                    TransitionManager.beginDelayedTransition(locationContent, new Slide(Gravity.BOTTOM));
                    locationContent.setVisibility(View.GONE);

                    if (productAdapter == null)
                        selectCinemaAndDate(
                                selectedCinema,
                                AppUtils.convertDateFormat(selectedDateText.getText().toString(), "EEEE dd MMMM, yyyy", "yyyyMMdd")
                        );
                }
                break;
            case R.id.top_bar_constraint:
                navigateTo(ProductListFragmentDirections.actionOnly());
                break;
            case R.id.btn_right_menu:
                openDrawer(GravityCompat.END);
                break;
            // Ids not handled here go to the base fragment's click handling.
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * A product opens its detail screen by product id; a banner goes through onBannerClick, and
     * any other model is ignored.
     */
    @Override
    public void onItemClick(int position, Object model, View view) {
        if (model instanceof ProductItem) {
            navigateTo(ProductListFragmentDirections.actionToProductDetailFragment(((ProductItem) model).getProductId()));
        } else if (model instanceof TopBannerItem) {
            onBannerClick((TopBannerItem) model);
        }
    }

    /**
     * The banner opens when it has a URL or an id; a banner with neither is ignored.
     */
    public final void onBannerClick(TopBannerItem banner) {
        if (banner != null && !(
                        TextUtils.isEmpty(banner.getUrl())
                            && TextUtils.isEmpty(banner.getId())
                )) {
            openBanner(banner);
        }
    }

    /**
     * Compares yyyyMMdd strings with today's. Yesterday sorts below today and counts as past,
     * while today itself does not.
     */
    public final boolean isPastDate(String date) {
        return (date.compareTo(AppUtils.formatDate(Calendar.getInstance().getTime(), "yyyyMMdd")) < 0);
    }

    /**
     * The user view model is scoped to the activity and holds the cinema, date and cart shared
     * with other screens. The stored values are compared with this fragment's fields, which
     * survive a rebuilt view, to decide whether anything changed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getCart().observe(getViewLifecycleOwner(), cart -> updateCartBadge(cart));

        productViewModel = new ViewModelProvider(this).get(ProductViewModel.class);
        productViewModel.getState().observe(getViewLifecycleOwner(), res -> onResourceState(res));

        CinemaItem temp = userViewModel.getSelectedCinema();
        String tempDate = userViewModel.getSelectedDate();

        // Both flags start true, so a first visit with no previous state counts as a change.
        boolean cinemaChanged = true;
        boolean dateChanged = true;

        if (temp != null && selectedCinema != null && selectedCinema.getCinemaId().equalsIgnoreCase(temp.getCinemaId())) {
            cinemaChanged = false;
        }

        if (selectedDate != null && tempDate.compareTo(selectedDate) == 0) {
            dateChanged = false;
        }

        // A stored date before today is moved to today and counts as a change, which also clears
        // the cart below.
        if (tempDate.compareTo(AppUtils.formatDate(Calendar.getInstance().getTime(), "yyyyMMdd")) < 0) {
            tempDate = AppUtils.formatDate(Calendar.getInstance().getTime(), "yyyyMMdd");
            dateChanged = true;
        }

        selectedDate = tempDate;
        selectedCinema = temp;

        // Emptying categories forces a fresh loadCategories further down instead of redisplaying
        // the old list.
        if (cinemaChanged || dateChanged) {
            categories = new ArrayList<>();
            // clear order
            userViewModel.clearOrder();
            userViewModel.setCinemaAndDate(selectedCinema, selectedDate);
        }

        // With a cinema chosen, the panel stays hidden and the label shows the cinema and date.
        // Without one, the location panel is prepared from loaded or freshly requested locations.
        if (selectedCinema != null) {
            locationContent.setVisibility(View.GONE);

            locationButton.setText(getString(R.string.cinema_receive) + " " + selectedCinema.getName() + "\n" + getString(R.string.date_receive) + " " + AppUtils.convertDateFormat(selectedDate, "yyyyMMdd", "EEEE dd MMMM, yyyy"));

            if (categories.isEmpty())
                productViewModel.loadCategories(selectedCinema.getCinemaId(), selectedDate, userViewModel.getUserAccount().getValue());
            else
                showCategories(categories);
        } else if (locations.isEmpty()) {
            // Load thông tin rạp API
            productViewModel.loadLocations(false);
        } else {
            applyLocations(locations);
        }
    }

    /**
     * Keeps its own CinemaItem, named after the cinema plus ", " and the city at cityIndex. It is
     * rewritten only when the id differs, so the same cinema does not get the city suffix twice.
     * cityIndex must be valid whenever a new cinema is passed.
     */
    public final void selectCinemaAndDate(CinemaItem cinema, String date) {
        if (selectedCinema == null) {
            selectedCinema = new CinemaItem();
            selectedCinema.setCinemaId(cinema.getCinemaId());
            selectedCinema.setName(cinema.getName() + ", " + locations.get(cityIndex).getLocationName());
        } else if (!selectedCinema.getCinemaId().equalsIgnoreCase(cinema.getCinemaId())) {
            selectedCinema.setCinemaId(cinema.getCinemaId());
            selectedCinema.setName(cinema.getName() + ", " + locations.get(cityIndex).getLocationName());
        }

        selectedDate = date;

        locationButton.setText(getString(R.string.cinema_receive) + " " + selectedCinema.getName() + "\n" + getString(R.string.date_receive) + " " + AppUtils.convertDateFormat(selectedDate, "yyyyMMdd", "EEEE dd MMMM, yyyy"));
        // The mediator is detached before the adapter is removed. The tabs and pager then stay
        // invisible until showCategories receives the new result.
        if (tabMediator != null)
            tabMediator.detach();
        if (productPager.getAdapter() != null)
            productPager.setAdapter(null);
        productAdapter = null;
        categoryTabs.setVisibility(View.INVISIBLE);
        productPager.setVisibility(View.INVISIBLE);

        // gọi API lấy danh sách loại sản phẩm
        productViewModel.loadCategories(selectedCinema.getCinemaId(), selectedDate, userViewModel.getUserAccount().getValue());

        // The shared view model is updated last, so other screens see the same cinema and date
        // that were just requested.
        userViewModel.setCinemaAndDate(selectedCinema, date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sums total quantities across all cart entries; for example, quantities 2 and 3 show "5". A
     * null or empty cart hides the badge, and onClick reads that visibility to decide whether to
     * ask before clearing.
     */
    public final void updateCartBadge(HashMap<String, ProductItem> cart) {
        if (cart != null && cart.size() > 0) {

            int count = 0;
            for (ProductItem item : cart.values()) {
                count += item.getTotalQuantity();
            }

            badgeCount.setText(count + "");
            badgeCount.setVisibility(View.VISIBLE);
        } else {
            badgeCount.setVisibility(View.GONE);
        }
    }


}
