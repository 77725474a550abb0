/*
 * Shows one cinema's details: name, address, distance from the user, a paged strip of photos,
 * special-hall icons, a map pin and a horizontal list of news and offers. The cinema arrives
 * through navigation arguments in onCreate and is bound at once in onViewCreated. CinemaDetailTask
 * and NewsOffersTask then fetch fresh data on pool threads and post it to the fragment's handler
 * as messages 1 and 2, which handleMessage passes to bindCinemaItem and bindNewsOffers. Message 3
 * is a self-rescheduling 5000 ms tick that advances the photo strip; onResume starts it and
 * onPause stops it. The map is bound asynchronously, so every map step checks googleMap first.
 */
package com.braroza.cinema.vn.ui;

import app.util.AnalyticsInitializer;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.BaseFragment;
import app.ServerApi;
import app.util.CinemaDetailFragmentArgs;
import app.util.CinemaImageAdapter;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.LoginLauncher;
import app.util.NewsOffersAdapter;
import app.util.UserSession;
import app.util.WebViewDialogFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.SpecialCinemaItem;
import com.braroza.cinema.vn.utils.CgvConfigs;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CinemaDetailFragment extends BaseFragment implements OnMapReadyCallback, ItemClickListener {
    /**
     * Looked up once in onCreateView and reused by the bind methods, so binding can only happen
     * after the view exists.
     */
    public TextView cinemaNameView, distanceView, addressView;
    /**
     * Null until onMapReady; placeMarker and the location button skip map work while it is null,
     * so a bind that runs before the map is ready leaves no pin.
     */
    public GoogleMap googleMap;
    /**
     * Set from the navigation arguments in onCreate and replaced by the fetched item on a
     * successful message 1; the click handlers and both loaders dereference it, so it must be
     * present before the view is created.
     */
    public CinemaItem cinema;
    /**
     * Taken from the bound cinema in bindCinemaItem; message 1 and the auto-scroll tick read its
     * size to decide whether to scroll.
     */
    public ArrayList<String> imageUrls;
    /**
     * Kept so a newer load can cancel the one in flight; a cancelled task does not send its
     * result.
     */
    public CinemaDetailFragment.CinemaDetailTask detailTask;
    public CinemaDetailFragment.NewsOffersTask newsOffersTask;
    public android.widget.ScrollView scrollView;
    public ImageView mapTransparentImage;
    public ViewGroup specialContainer, newsOffersContainer;
    public RecyclerView newsOffersRecycler;
    public RecyclerView topImageRecycler;
    public CinemaImageAdapter cinemaAdapter;
    public NewsOffersAdapter newsOffersAdapter;
    /**
     * Last pin added by placeMarker; the reference is dropped in onDestroyView along with the map
     * contents.
     */
    public Marker marker;

    /**
     * A transparent image sits over the map. While a finger is down or moving, it stops the outer
     * scroll view from intercepting, so drags pan the map instead of scrolling the page, and
     * lifting the finger hands scrolling back. DOWN and MOVE return false so the event is not
     * consumed here.
     */
    private boolean onMapTouch(View v, android.view.MotionEvent event) {
        switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_MOVE:
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            case android.view.MotionEvent.ACTION_UP:
                scrollView.requestDisallowInterceptTouchEvent(false);
                return true;
            case android.view.MotionEvent.ACTION_DOWN:
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            default:
                return true;
        }
    }

    /**
     * Logs a screen view named after the cinema and a cinema-view event; an item without a cinema
     * id logs nothing. Runs after each successful detail load.
     */
    public final void shareCinemaItem(CinemaItem cinema) {
        if (cinema == null || TextUtils.isEmpty(cinema.getCinemaId()))
            return;
        AnalyticsInitializer.logScreenView(getActivity(), cinema.getName());
        Analytics.logCinemaView(requireContext(), cinema);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout params from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.cinema_detail, null);
        scrollView = view.findViewById(R.id.sv);
        view.findViewById(R.id.fra_footer).setVisibility(View.VISIBLE);

        mapTransparentImage = view.findViewById(R.id.map_image_transparent);
        mapTransparentImage.setOnTouchListener((View v, android.view.MotionEvent event) -> {return onMapTouch(v, event); });

        // The map is a child fragment in the layout; getMapAsync calls onMapReady later, possibly
        // after bindCinemaItem has already tried to place the pin.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        cinemaNameView = view.findViewById(R.id.cinema_name);
        distanceView = view.findViewById(R.id.distance);

        addressView = view.findViewById(R.id.cinema_address);

        // Each of these views routes to onClick below, which switches on the view id.
        view.findViewById(R.id.lin_cinema_info).setOnClickListener(this);
        view.findViewById(R.id.btn_price).setOnClickListener(this);
        view.findViewById(R.id.btn_show_time).setOnClickListener(this);
        view.findViewById(R.id.btn_call).setOnClickListener(this);
        view.findViewById(R.id.btn_cinema_loc).setOnClickListener(this);
        view.findViewById(R.id.lin_cinema_address).setOnClickListener(this);
        view.findViewById(R.id.btn_scroll_top).setOnClickListener(this);

        view.findViewById(R.id.rel_news_offers_all).setOnClickListener(this);
        view.findViewById(R.id.btn_all).setOnClickListener(this);
        view.findViewById(R.id.direction).setOnClickListener(this);
        specialContainer = view.findViewById(R.id.lin_special);

        //Top images recycler view
        LinearLayout.LayoutParams envHeight = new LinearLayout.LayoutParams(AppConfig.screenWidth, (int) (AppConfig.screenWidth / 2f));
        topImageRecycler = view.findViewById(R.id.rcv_top_image);
        // The strip spans the screen width and half of it in height, e.g. a 1080 px wide screen
        // gives a 1080 x 540 strip.
        topImageRecycler.setLayoutParams(envHeight);
        androidx.recyclerview.widget.LinearLayoutManager layoutManager = new androidx.recyclerview.widget.LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        topImageRecycler.setLayoutManager(layoutManager);
        topImageRecycler.setHasFixedSize(true);

        // Snapping makes a fling or the tick's smooth scroll settle with one whole image in view.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(topImageRecycler);

        newsOffersContainer = view.findViewById(R.id.lin_news_offers);
        newsOffersRecycler = view.findViewById(R.id.news_offer_rcv_pager);
        androidx.recyclerview.widget.LinearLayoutManager newsOffersManager = new androidx.recyclerview.widget.LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        newsOffersRecycler.setLayoutManager(newsOffersManager);
        newsOffersRecycler.setHasFixedSize(true);

        PagerSnapHelper newsSnapHelper = new PagerSnapHelper();
        newsSnapHelper.attachToRecyclerView(newsOffersRecycler);
        // The news and offers cards page the same way, with spacing from the adapter's
        // ItemDecoration.
        newsOffersRecycler.addItemDecoration(new NewsOffersAdapter.ItemDecoration());

        return view;
    }

    @Override
    public void onDestroyView() {
        // The map child fragment is removed and the map cleared together with the view; any
        // failure is only logged, so super.onDestroyView still runs.
        try {
            SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            getChildFragmentManager().beginTransaction().remove(fragment).commit();
            if (googleMap != null) {
                googleMap.clear();
            }
        } catch (Exception e) {
            AppUtils.logLongMessage("API", e.toString());
        }
        // The pin belonged to the map just cleared.
        marker = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops the auto-scroll ticks while the fragment is not in the foreground.
        handler.removeMessages(3);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Removing first keeps a second tick chain from stacking when one is already pending; the
        // first tick fires 5000 ms later.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 5000);
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Pending ticks are dropped so the strip does not scroll while its adapter is
                // being replaced; the chain restarts once binding is done.
                handler.removeMessages(3);
                if (msg.obj != null) {
                    ResponseData data = (ResponseData) msg.obj;
                    if (data.getData() != null) {
                        cinema = (CinemaItem) data.getData();
                        bindCinemaItem(cinema);
                        shareCinemaItem(cinema);
                        if (imageUrls != null && imageUrls.size() > 0) {
                            // Jumps to a large position that is an exact multiple of the image
                            // count, e.g. with 2 images 1073741823 % 2 = 1 gives position
                            // 1073741822, and with 3 images the remainder is 0 so the position
                            // stays 1073741823. A single image starts at 0.
                            topImageRecycler.scrollToPosition(imageUrls.size() > 1 ? 1073741823 - 1073741823 % imageUrls.size() : 0);
                        }
                        handler.sendEmptyMessageDelayed(3, 5000);
                    } else {
                        // On failure the cinema bound in onViewCreated stays on screen; the tick
                        // restarts only when there is more than one image to page through.
                        AppUtils.showShortToast(data.getErrorMessage());
                        if (imageUrls != null && imageUrls.size() > 1) {
                            handler.sendEmptyMessageDelayed(3, 5000);
                        }
                    }
                }
                // Runs for every message 1, whatever it carries, ending the loading state started
                // in loadCinemaDetail.
                hideLoading();
                break;

            case 2:
                if (msg.obj != null) {
                    ResponseData responseData = (ResponseData) msg.obj;
                    if (responseData.getData() != null) {
                        // NewsOffersTask always replaces the data with a list, possibly empty, and
                        // bindNewsOffers hides the section when it is empty.
                        ArrayList<NewsOffersItem> data = (ArrayList<NewsOffersItem>) responseData.getData();
                        bindNewsOffers(data);
                    } else {
                        AppUtils.showShortToast(responseData.getErrorMessage());
                    }

                }
                break;
            case 3: {
                handler.removeMessages(3);
                // Advances one image only when an adapter is set and there is more than one image.
                // The next tick is scheduled either way, so the chain runs until onPause or
                // message 1 removes it.
                if (cinemaAdapter != null && imageUrls != null && imageUrls.size() > 1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) topImageRecycler.getLayoutManager();
                    topImageRecycler.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                }
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            }

            default:
                super.handleMessage(msg);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSwipeRefresh();
        // The copy from the navigation arguments is shown at once, then both loads run without
        // forcing a refresh.
        bindCinemaItem(cinema);
        loadCinemaDetail(false);
        loadNewsOffers(cinema.getCode(), false);
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        topBarRightButton.setVisibility(View.VISIBLE);
        topBarTitle.setText(getString(R.string.cgv_cinemas));
        // The icon starts in the disabled state; updateLocationState switches it once user
        // coordinates are known.
        topBarRightButton.setImageResource(R.drawable.ic_location_disable);
        ImageViewCompat.setImageTintList(topBarRightButton, null);
        topBarRightButton.setOnClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        googleMap = _googleMap;
        // In the dark theme a raw-resource map style is applied; the map toolbar is turned off in
        // both themes.
        if (UserSession.isDarkTheme())
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.google_style));
        googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    public void onRefresh() {
        // A refresh during a load is ignored; otherwise both tasks restart with force set, each
        // cancelling its predecessor.
        if (isLoading()) {
            return;
        }
        loadCinemaDetail(true);
        loadNewsOffers(cinema.getCode(), true);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_right_menu:
                openDrawer(GravityCompat.END);
                break;
            case R.id.btn_price:
                // The price page URL joins the site base, an API path and the cinema id; it opens
                // in a web-view dialog.
                final String url = AppUtils.getWebsiteUrl() + CgvConfigs.getAPI(32) + "/" + cinema.getCinemaId();
                WebViewDialogFragment.newInstance(getString(R.string.ticket_price), url).show(this.getChildFragmentManager(), "WebViewBtsDialogFragment");
                break;
            case R.id.btn_show_time:
                // Opens showtime booking for this cinema.
                navigate(CinemaDetailFragmentDirections.actionToBookingByCinemaDetail(cinema));
                break;
            case R.id.btn_call:
                dialCinema();
                break;
            case R.id.btn_cinema_loc:
                if (googleMap != null) {
                    // Re-centres the map on the cinema pin, e.g. after the user has panned away.
                    placeMarker(cinema.getLatitude(), cinema.getLongitude());
                }
                break;
            case R.id.lin_cinema_address:
                // Opens directions from the stored user position to the cinema; the direction
                // button below does the same.
                AppUtils.openMapsDirections(this.getActivity(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude(), cinema.getLatitude(), cinema.getLongitude());

                break;
            case R.id.btn_top_bar_right:
                // Launches LoginLauncher when the user latitude is empty, or when the longitude is
                // empty and the host is MainActivity.
                if (TextUtils.isEmpty(AppConfig.getUserLatitude()) || (TextUtils.isEmpty(AppConfig.getUserLongitude()) && getActivity() instanceof MainActivity)) {
                    LoginLauncher.launch((MainActivity) getActivity());
                }
                break;
            case R.id.btn_scroll_top:
                scrollView.smoothScrollTo(0, 0);
                break;

            case R.id.rel_news_offers_all:
            case R.id.btn_all:
                // The news header and its button both open the same destination.
                navigate(CinemaDetailFragmentDirections.actionUnspecified());
                break;

            case R.id.direction:
                AppUtils.openMapsDirections(this.getActivity(), AppConfig.getUserLatitude(), AppConfig.getUserLongitude(), cinema.getLatitude(), cinema.getLongitude());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Both coordinates are parsed before googleMap.clear, so a null or non-numeric coordinate
     * throws early, the exception is swallowed and the previous pin stays. On success the map
     * holds only the new pin, and the camera jumps to it at zoom 15 without animation.
     */
    public final void placeMarker(String latitude, String longitude) {
        if (googleMap != null) {
            try {
                LatLng location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, 15);
                googleMap.clear();

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_map));
                markerOptions.position(location);
                marker = googleMap.addMarker(markerOptions);
                googleMap.moveCamera(cameraUpdate);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Rebinds every cinema view from one item and replaces the photo adapter; it runs first with
     * the argument item and again with each fetched item. The special-hall row is cleared and
     * refilled, and the pin is placed last.
     */
    public final void bindCinemaItem(final CinemaItem cinema) {
        imageUrls = cinema.getImages();
        Spannable spannable = new SpannableString(cinema.getName());
        try {
            // The first three characters of the name get the primary colour; a name shorter than
            // three characters makes setSpan throw and is left untinted.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ColorPrimary)), 0, 3, 0x22);
        } catch (Exception e) {
        }
        cinemaNameView.setText(spannable);

        // The distance is shown only when both user coordinates are stored.
        if (!TextUtils.isEmpty(AppConfig.getUserLatitude()) && !TextUtils.isEmpty(AppConfig.getUserLongitude()))
            updateLocationState(true);
        else
            updateLocationState(false);
        addressView.setText(cinema.getAddress());

        //Set top image recycler
        cinemaAdapter = new CinemaImageAdapter(getActivity(), imageUrls);
        topImageRecycler.setAdapter(cinemaAdapter);
        // INVISIBLE rather than GONE keeps the strip's space reserved when there are no images.
        if (imageUrls.isEmpty()) {
            topImageRecycler.setVisibility(View.INVISIBLE);
        } else {
            topImageRecycler.setVisibility(View.VISIBLE);
        }

        specialContainer.removeAllViews();
        for (int i = 0; i < cinema.getSpecialCinemaItems().size(); i++) {
            final SpecialCinemaItem special = (SpecialCinemaItem) cinema.getSpecialCinemaItems().get(i);
            View specialIcon = View.inflate(getActivity(), R.layout.special_cinema_icon, null);
            ImageView specialImage = specialIcon.findViewById(R.id.image);
            // Width 0 with weight 1 gives each icon an equal share of the row, e.g. three specials
            // take a third each; -2 is WRAP_CONTENT for the height.
            android.widget.LinearLayout.LayoutParams envHeight = new android.widget.LinearLayout.LayoutParams(0, -2);
            envHeight.weight = 1f;
            specialIcon.setLayoutParams(envHeight);
            specialContainer.addView(specialIcon);
            ImageLoader.load(getActivity(), specialImage, special.getImageSmall(), 0, 0, ImageLoader.DEFAULT_OPTIONS, null);
            specialImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens booking with this special preselected.
                    openSpecialCinemaPage(special.getId());
                }
            });
        }
        //Set marker
        placeMarker(cinema.getLatitude(), cinema.getLongitude());
    }

    /**
     * An empty list hides the section. The old adapter's listener is cleared before a new adapter
     * replaces it, and clicks on the new one reach onItemClick.
     */
    public final void bindNewsOffers(ArrayList<NewsOffersItem> data) {
        if (data.size() > 0) {
            newsOffersContainer.setVisibility(View.VISIBLE);
        } else {
            newsOffersContainer.setVisibility(View.GONE);
        }
        if (newsOffersAdapter != null) {
            newsOffersAdapter.setOnItemClickListener(null);
        }
        newsOffersAdapter = new NewsOffersAdapter(getActivity(), data);
        newsOffersAdapter.setOnItemClickListener(this);
        newsOffersRecycler.setAdapter(newsOffersAdapter);

    }

    /**
     * The loading state shown here is ended by handleMessage on message 1; a load already in
     * flight is cancelled first.
     */
    public final void loadCinemaDetail(boolean force) {
        showLoading();
        if (detailTask != null) {
            //cancel previous old request
            detailTask.cancel(true);
        }
        detailTask = new CinemaDetailFragment.CinemaDetailTask(cinema.getCinemaId(), force);
        detailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadNewsOffers(String cinemaId, boolean force) {
        // The parameter only gates this check; the task reads cinema.getCode() itself and converts
        // it to a string.
        if (TextUtils.isEmpty(cinemaId)) return;
        if (newsOffersTask != null) {
            newsOffersTask.cancel(true);
        }
        newsOffersTask = new CinemaDetailFragment.NewsOffersTask(cinema.getCode() + "", force);
        newsOffersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments must carry the cinema, since onViewCreated dereferences it.
            CinemaDetailFragmentArgs args = CinemaDetailFragmentArgs.fromBundle(getArguments());
            cinema = args.getCinema();
        }
    }

    public final void openSpecialCinemaPage(String specialId) {
        // Uses the same booking destination as the showtime button, with the special id
        // preselected.
        navigate(CinemaDetailFragmentDirections.actionToBookingByCinemaDetail(cinema).setSpecialSelectedString(specialId));
    }

    public void updateLocationState(boolean active) {
        if (active) {
            topBarRightButton.setImageResource(R.drawable.ic_location);
            distanceView.setText(AppUtils.formatDistance(AppConfig.getUserLatitude(), AppConfig.getUserLongitude(), cinema.getLatitude(), cinema.getLongitude(), true));
            distanceView.setVisibility(View.VISIBLE);
        } else {
            // Without a user position, the distance row is removed from the layout.
            topBarRightButton.setImageResource(R.drawable.ic_location_disable);
            distanceView.setVisibility(View.GONE);
        }

    }

    public void dialCinema() {
        try {
            String phone = cinema.getTel();
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // a failure to start it is ignored.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(final int position, final Object data, final View view) {
        if (data != null) {
            navigate(CinemaDetailFragmentDirections.actionToNewsOffer((NewsOffersItem) data));
        }
    }

    /**
     * Fetches in doInBackground on a pool thread, then parses and posts message 1 in onPostExecute
     * on the main thread. response is written on the worker thread and read in onPostExecute,
     * which AsyncTask runs after doInBackground finishes.
     */
    public class CinemaDetailTask extends AsyncTask<Void, Void, Void> {
        public String cinemaId;
        public boolean forceRefresh;
        public ResponseData response;

        public CinemaDetailTask(String cinemaId, boolean forceRefresh) {
            this.cinemaId = cinemaId;
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void onPostExecute(Void result) {
            Message message = handler.obtainMessage(1);
            // The raw JSON string is replaced with a CinemaItem built from its "data" object. If
            // parsing fails, the data is cleared so handleMessage treats it as a failed load.
            if (response.getData() != null) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response.getData());
                    CinemaItem mb = new CinemaItem(jsonObject.getJSONObject("data"));
                    response.setData(mb);
                } catch (Exception e) {
                    response.setData(null);
                }
            }
            message.obj = response;
            // A cancelled task does not send its message, and any message 1 already queued is
            // removed.
            if (!isCancelled()) {
                handler.sendMessage(message);
            } else {
                handler.removeMessages(1);
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            response = ServerApi.getCinemaDetail(cinemaId, forceRefresh);
            return null;
        }
    }

    /**
     * Unlike the detail task, this one parses in doInBackground and fills message 2 there, so
     * onPostExecute only posts it. When the cinema's own list is empty or unreadable, it falls
     * back to the general news and offers list, and the response from that second call carries the
     * result.
     */
    public class NewsOffersTask extends AsyncTask<Void, Void, Void> {
        public String cinemaId;
        public boolean forceRefresh;
        public ResponseData responseData;
        public Message message;

        public NewsOffersTask(String cinemaId, boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            this.cinemaId = cinemaId;
        }

        @Override
        public Void doInBackground(Void... arg0) {
            message = handler.obtainMessage(2);
            responseData = ServerApi.getCinemaNewsOffers(cinemaId, forceRefresh);
            ArrayList<NewsOffersItem> data = new ArrayList<NewsOffersItem>();
            if (responseData.getData() != null) {
                try {
                    JSONObject jsonObject = new JSONObject((String) responseData.getData());
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data.add(new NewsOffersItem(jsonArray.getJSONObject(i)));
                    }
                } catch (Exception e) {
                }
            }
            // The fallback runs for an empty list, a null response body or a parse failure, since
            // all three leave data empty.
            if (data.size() <= 0) {
                responseData = ServerApi.loadNewsOffers(forceRefresh);
                if (responseData.getData() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) responseData.getData());
                        JSONArray jsonArray;
                        jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            data.add(new NewsOffersItem(jsonArray.getJSONObject(i)));
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // The data is always a list at this point, possibly empty, so handleMessage case 2
            // binds it and hides the section when nothing came back.
            responseData.setData(data);
            message.obj = responseData;
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!isCancelled()) {
                handler.sendMessage(message);
            } else {
                handler.removeMessages(2);
            }
        }
    }

}
