/*
 * Shows one news item or offer in detail: its title, short description, HTML body with tappable
 * links, a snapping image pager and a snapping video list. onCreate takes the offer id from the
 * navigation arguments. onViewCreated binds any offer already held, or else asks the ViewModel to
 * load one; loaded results come back through handleState into bindOffer. The content layout sits
 * in a ViewStub that bindOffer inflates on first use, and initViews wires it up before any content
 * view is touched. Web links are passed to CustomTabLauncher, video taps navigate to the video
 * screen, and the top bar action shares the offer.
 */
package com.braroza.cinema.vn.ui.NewsOffersDetail;

import app.util.AnalyticsInitializer;
import app.util.Analytics;
import app.util.AppConfig;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.CustomTabLauncher;
import app.util.ItemClickListener;
import app.NewsOffersArguments;
import app.NewsOffersDetailViewModel;
import app.NewsOffersPagerAdapter;
import app.VideoListAdapter;
import app.util.Resource;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.NewsOffersItem;
import com.braroza.cinema.vn.ui.WebViewActivity;
import com.facebook.shimmer.ShimmerFrameLayout;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import java.util.Objects;

public class NewsOffersDetail extends BaseFragment implements ItemClickListener, BetterLinkMovementMethod.OnLinkClickListener {
    public String offerId;
    public NewsOffersItem offer;

    public ShimmerFrameLayout loadingLayout;
    public ViewStub contentStub;
    public ScrollView scrollView;
    public TextView titleView;
    public TextView shortDescriptionView;
    public TextView descriptionView;

    public RecyclerView pagerRecyclerView;
    public NewsOffersPagerAdapter pagerAdapter;

    public RecyclerView videoRecyclerView;
    public VideoListAdapter videoAdapter;

    public NewsOffersDetailViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_offers_detail, null);
        loadingLayout = view.findViewById(R.id.shimmer_layout);
        contentStub = view.findViewById(R.id.stub);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(NewsOffersDetailViewModel.class);
        viewModel.getState().observe(getViewLifecycleOwner(), resource -> handleState(resource));

        // An offer kept from an earlier load is shown at once when the view is recreated;
        // bindOffer ignores null.
        bindOffer(offer);

        // Fetches only when nothing is held, using the offerId set in onCreate.
        if (offer == null)
            loadData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbarTitle.setText(getString(R.string.news_offers));
    }

    private void handleState(Resource resource) {
        hideRefresh();
        switch (resource.getStatus()) {
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                if (resource.getData() != null) {
                    // The cast assumes this ViewModel's success data is a NewsOffersItem.
                    offer = (NewsOffersItem) resource.getData();
                    bindOffer(offer);

                    // Analytics fire only for fresh loads, not when a held offer is bound again.
                    trackView(offer);
                }
                hideLoading();
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                // The shimmer is hidden here as well, because bindOffer, which normally hides it,
                // is not reached on error.
                loadingLayout.setVisibility(View.GONE);
                hideLoading();
                break;
        }
    }

    /**
     * Fills the content views from the offer and hides the shimmer; it returns early for null, so
     * the placeholder stays until data arrives.
     */
    public final void bindOffer(NewsOffersItem offer) {
        if (offer == null)
            return;
        // A ViewStub has a parent only until it is inflated, so inflation and initViews run once
        // per view; later calls only update the texts and adapters.
        if (contentStub.getParent() != null) {
            contentStub.inflate();
            if (getView() != null)
                initViews(getView());
        }

        titleView.setText(offer.getTitle());
        shortDescriptionView.setText(offer.getDescription());

        // The body is HTML, so its markup is rendered and its links are handled by the link
        // listener set in initViews.
        descriptionView.setText(Html.fromHtml(offer.getContent()));
        pagerAdapter = new NewsOffersPagerAdapter(getActivity(), offer);
        pagerRecyclerView.setAdapter(pagerAdapter);

        // The image pager is hidden when the offer has no image URLs.
        if (!offer.getImageUrls().isEmpty())
            pagerRecyclerView.setVisibility(View.VISIBLE);
        else
            pagerRecyclerView.setVisibility(View.GONE);

        // Detaches this fragment from the old adapter before it is replaced, so that the old
        // adapter no longer reports clicks here.
        if (videoAdapter != null)
            videoAdapter.setItemClickListener(null);
        videoAdapter = new VideoListAdapter(getActivity(), offer.getVideoUrls());
        videoAdapter.setItemClickListener(this);
        videoRecyclerView.setAdapter(videoAdapter);

        // The video list is hidden when the new adapter has no items.
        if (videoAdapter.getItemCount() > 0)
            videoRecyclerView.setVisibility(View.VISIBLE);
        else
            videoRecyclerView.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
    }

    public final void initViews(View view) {
        initSwipeRefresh();
        scrollView = view.findViewById(R.id.sv);
        titleView = view.findViewById(R.id.news_offer_title);
        shortDescriptionView = view.findViewById(R.id.news_offer_short_description);
        descriptionView = view.findViewById(R.id.news_offer_description);
        pagerRecyclerView = view.findViewById(R.id.rv_pager);

        // Both pagers share these params: full screen width and a height of 0.61875 of it. For
        // example, 1080 px wide gives (int) 668.25 = 668 px high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AppConfig.screenWidth,
                (int) (AppConfig.screenWidth * 0.61875f));
        pagerRecyclerView.setLayoutParams(params);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pagerRecyclerView.setLayoutManager(manager);
        pagerRecyclerView.setHasFixedSize(true);
        // PagerSnapHelper makes a fling stop on one whole item; each RecyclerView gets its own
        // helper instance.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pagerRecyclerView);

        videoRecyclerView = view.findViewById(R.id.rv_pager_video);
        videoRecyclerView.setLayoutParams(params);

        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        videoRecyclerView.setLayoutManager(manager);
        videoRecyclerView.setHasFixedSize(true);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(videoRecyclerView);

        // scroll to top button
        view.findViewById(R.id.btn_scroll_top).setOnClickListener(this);
        // On this screen the footer is always shown, without the overflow check used by the list
        // screen.
        view.findViewById(R.id.fra_footer).setVisibility(View.VISIBLE);

        // Link taps in the description are reported through onClick(TextView, String).
        BetterLinkMovementMethod.linkify(15, descriptionView)
                .setOnLinkClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (!isLoading())
            loadData(true);
    }

    @Override
    public boolean onClick(TextView view, String linkUrl) {
        final String url = linkUrl;

        // Both checks must pass; for any other link this returns false, so the tap is not consumed
        // here.
        if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
            // The WebViewActivity intent, with its title and URL extras, is passed to
            // CustomTabLauncher together with the custom tab.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ext_title", getString(R.string.news_offers));
            intent.putExtra("ext_url_params", url);

            CustomTabsIntent.Builder customTabsBuilder = new CustomTabsIntent.Builder();
            Bitmap icon = AppUtils.drawableToBitmap(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_ic_arrow_back));
            // Throws if the back-arrow drawable could not be turned into a bitmap, before anything
            // is launched.
            Objects.requireNonNull(icon);
            customTabsBuilder.setCloseButtonIcon(icon);
            customTabsBuilder.setStartAnimations(requireActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
            customTabsBuilder.setExitAnimations(requireActivity(), R.anim.slide_out_top_bottom, R.anim.slide_in_bottom_top);

            CustomTabLauncher.launch(requireActivity(), customTabsBuilder.build(), Uri.parse(url), intent);
            // Returning true tells the movement method that the tap was handled.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(int position, Object item, View view) {
        if (item != null) {
            // Items from the video adapter are YouTube video ids; the tap opens that video.
            final String videoId = (String)item;
            navigate(AppDirections.youtubeVideo(videoId));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_scroll_top:
                // Scrolls the ScrollView, because the detail content is one scrolling page rather
                // than a list.
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.btn_top_bar_right:
                if (offer == null)
                    break;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Sharing reads the offer, so taps before it has been loaded are ignored.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, offer.getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, offer.getSharingUrl());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                break;
            default:
                super.onClick(view);
        }
    }

    public final void trackView(NewsOffersItem item) {
        // Nothing is tracked without an id, for example for an offer whose newsOfferId is empty.
        if (item == null || TextUtils.isEmpty(item.getNewsOfferId()))
            return;

        AnalyticsInitializer.logScreen(getActivity(), item.getTitle());
        Analytics.trackNewsOffer(requireActivity(), item);
    }

    public final void loadData(boolean refresh) {
        // offerId stays null if the fragment was created without arguments.
        viewModel.load(offerId, refresh);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the id is kept from the argument offer; the full item is fetched later by
            // loadData.
            offerId = NewsOffersArguments.fromBundle(getArguments()).getNewsOffer().getNewsOfferId();
        }
    }
}
