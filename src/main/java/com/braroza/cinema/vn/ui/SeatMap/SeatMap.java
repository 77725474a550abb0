/*
 * Drives one screening's booking flow: it shows the movie and session details, loads the seat
 * layout, lets the user pick seats, then combos, and submits the order. onCreate takes the movie,
 * cinema, session and date from the arguments, and onViewCreated binds the header and asks
 * SeatMapViewModel for seats. Every result comes back through handleSeatState, keyed by API code:
 * a seat layout builds the map, a concession set either shows the combo list or places the order
 * at once, and a booking result moves on to the ticket screen. The buy-now button has two stages,
 * switched by concessionsLoaded: first it validates and reserves the seats, then it places the
 * order. seatView, concessionItem, seatTotal, seatSummary and u22Enabled carry state between these
 * steps.
 */
package com.braroza.cinema.vn.ui.SeatMap;

import app.util.Analytics;
import app.util.AnalyticsInitializer;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.ColorDividerDecoration;
import app.ConcessionAdapter;
import app.util.ImageLoader;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.SeatMapArgs;
import app.util.SeatMapView;
import app.SeatLayoutView;
import app.SeatMapViewModel;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.CodeSessionItem;
import com.braroza.cinema.vn.entity.ComboItem;
import com.braroza.cinema.vn.entity.ConcessionItem;
import com.braroza.cinema.vn.entity.MoviesItem;
import com.braroza.cinema.vn.entity.RowSeat;
import com.braroza.cinema.vn.entity.SeatItem;
import com.braroza.cinema.vn.entity.SessionItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Seat changes from SeatMapView arrive through onSeatsSelected, and combo plus and minus taps from
 * ConcessionAdapter arrive through onItemClick.
 */
public class SeatMap extends BaseFragment implements ItemClickListener, SeatMapView.SeatSelectionListener {
    public TextView priceText;
    public TextView seatCountText;
    public TextView movieName;
    public TextView movieType;
    public ImageView movieTypeIcon;
    public ImageView headerImage;
    public TextView cinemaName;
    public SeatLayoutView seatLayout;
    public SeatMapView seatView;
    public ViewGroup contentLayout;
    public TextView cinemaInfo;
    public CodeSessionItem codeSession;
    /**
     * Starts as an empty instance rather than null, and is replaced when the concession result
     * arrives in handleSeatState.
     */
    public ConcessionItem concessionItem = new ConcessionItem();
    public CinemaItem cinema;
    public MoviesItem movie;
    public Date showDate;
    public TextView buyNowButton;
    public RecyclerView concessionList;
    public ViewGroup seatMapContainer;
    public ConcessionAdapter concessionAdapter;
    public SeatMapViewModel viewModel;
    /**
     * Picks the buy-now stage: false means reserve the selected seats, true means place the order.
     * bindMovieInfo resets it and the concession result sets it.
     */
    public boolean concessionsLoaded;
    public TextView u22Text;
    public Group u22Group;
    public SwitchMaterial u22Switch;
    /**
     * True only when the seat layout result reports arg1 == 1 and the current user's U22 type is
     * 1. Together with the switch state it decides whether U22 prices are used.
     */
    public boolean u22Enabled;
    /**
     * Cached by onSeatsSelected and used by updateComboSummary as the seat price and text that the
     * combo totals build on.
     */
    public double seatTotal;
    public String seatSummary;

    /**
     * Runs after seatMapContainer lays out the SeatLayoutView added in setupSeatMap, since only
     * then are real widths and heights known. It sizes the seat view, adds a screen caption,
     * renders the seats, then removes itself so this runs once per built map.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // setupSeatMap sets both views, and onCreateView nulls them, so a layout pass with no
            // map yet does nothing.
            if (seatLayout == null || seatView == null) {
                return;
            }
            // Seat view gets three quarters of the layout height, for example 800 px gives 600 px.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(seatLayout.getWidth(), seatLayout.getHeight() - seatLayout.getHeight() / 4);
            seatView.setLayoutParams(layoutParams);

            TextView screen = new TextView(getActivity());
            screen.setTextColor(Color.parseColor("#656565"));
            screen.setTextSize(TypedValue.COMPLEX_UNIT_SP, getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_8_16));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            screen.setGravity(Gravity.CENTER_HORIZONTAL);
            screen.setText(R.string.screen);
            // A negative margin of a seventh of the height pulls the caption up into the top
            // padding of a quarter of the height set below, for example 800 px gives padding 200
            // and margin -114.
            params.topMargin = -(seatLayout.getHeight() / 7);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            screen.setLayoutParams(params);
            seatLayout.addView(screen, 0);

            seatView.renderSeats();
            seatLayout.setPadding(0, seatLayout.getHeight() / 4 , 0,  0);
            seatMapContainer.setVisibility(View.VISIBLE);

            // Without this the listener would fire on every layout pass and add another caption
            // each time.
            seatMapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

            //zoom for small cinema
            seatLayout.postDelayed(() -> {
                seatLayout.getRowSeats();
                float scale = 1;
                if (seatView != null && seatView.getChildCount() > 1) {
                    // Uses the first seat of the first row as the width of every seat, and only
                    // when the seat view has more than one child.
                    int singleSeat = ((ViewGroup)seatView.getChildAt(0)).getChildAt(0).getWidth();
                    // Zooms in when seats are narrower than a twelfth of the screen. For example,
                    // with a 1080 px screen and 60 px seats, the scale is 1080 / 720 = 1.5, and it
                    // is capped at 4.
                    if (singleSeat < AppConfig.screenWidth / 12) {
                        scale = AppConfig.screenWidth / (singleSeat * 12f);
                    }
                }
                scale = Math.min(scale, 4.0f);
                if (scale > 1) {
                    // Zooms around the horizontal centre and a point an eighth of the way down the
                    // scaled seat view.
                    seatLayout.zoomTo(scale, seatLayout.getWidth() / 2, (seatView.getHeight() * scale) / 8);
                }
            }, 500);
        }
    };

    public SeatMap() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindMovieInfo and onViewCreated read these fields, so when the arguments are missing
        // they stay null.
        Bundle args = getArguments();
        if (args != null) {
            codeSession = SeatMapArgs.fromBundle(args).getCodeSessionItem();
            movie = SeatMapArgs.fromBundle(args).getMovieItem();
            cinema = SeatMapArgs.fromBundle(args).getCinemaItem();
            showDate = SeatMapArgs.fromBundle(args).getDate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params in the root come from the layout file
        // alone.
        View content = View.inflate(getActivity(), R.layout.seat_map, null);

        contentLayout = content.findViewById(R.id.content);
        seatMapContainer = content.findViewById(R.id.seat_map_container);
        concessionList = content.findViewById(R.id.rcv_concession);
        movieName = content.findViewById(R.id.movie_name);
        movieType = content.findViewById(R.id.movie_type);
        movieTypeIcon = content.findViewById(R.id.movie_type_icon);
        priceText = content.findViewById(R.id.price);
        seatCountText = content.findViewById(R.id.num_seat);
        buyNowButton = content.findViewById(R.id.buy_now);
        u22Group = content.findViewById(R.id.u22_group);
        u22Switch = content.findViewById(R.id.u22_switch);
        u22Text = content.findViewById(R.id.u22_text);
        // Clicks on the U22 text and on buy-now go to onClick below, and switch changes re-price
        // the selected seats.
        u22Text.setOnClickListener(this);
        u22Switch.setOnCheckedChangeListener((buttonView, isChecked) -> onU22SwitchChanged(buttonView, isChecked));
        buyNowButton.setOnClickListener(this);
        // A recreated view starts with no map, so the layout listener and the switch callback do
        // nothing until new seat data builds one.
        seatLayout = null;
        seatView = null;

        concessionList.setHasFixedSize(true);
        concessionList.setLayoutManager( new LinearLayoutManager( getActivity() , RecyclerView.VERTICAL, false ) );
        concessionList.addItemDecoration(new ColorDividerDecoration(getActivity(), getResources().getColor(R.color.grey_menu_item), getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));
        // Created once per view and reused as the concession list header whenever a banner is
        // present.
        headerImage = new ImageView(requireActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headerImage.setLayoutParams(params);
        return content;
    }

    @Override
    public void onDestroyView() {
        // seatView holds this fragment as its listener, passed in setupSeatMap, so the link is
        // cleared before the views go.
        if (seatView != null){
            seatView.clearListener();
        }
        super.onDestroyView();
    }

    /**
     * Runs the seat pricing again so the total moves between U22 and regular prices as the switch
     * flips.
     */
    private void onU22SwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (seatView != null) {
            onSeatsSelected(seatView.getSelectedSeat());
        }
    }

    /**
     * Requires movie, cinema, codeSession and showDate to be set, and cinemaName and cinemaInfo to
     * be bound by initTopBar. Only the first session item is used.
     */
    public final void bindMovieInfo() {
        // Puts the screen back in the seat-selection stage: combo list hidden, buy-now reserving
        // seats.
        concessionList.setVisibility(View.GONE);
        concessionsLoaded = false;
        contentLayout.setVisibility(View.VISIBLE);
        movieName.setText(movie.getName());

        ImageLoader.load(getActivity(), movieTypeIcon, movie.getImageUrl(),0,0, ImageLoader.DEFAULT_OPTIONS,null);
        movieType.setText(codeSession.getCodeName());
        cinemaName.setText(cinema.getName());
        try {
            // Colours the first three characters. If the name is shorter than three, setSpan
            // throws, the exception is swallowed, and the plain name set just above remains.
            Spannable c = new SpannableString(cinema.getName());
            c.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ColorPrimary)), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            cinemaName.setText(c);

        } catch (Exception e) {
        }
        String roomName = codeSession.getSessionItems().get(0).getRoomName();
        String endTime  = codeSession.getSessionItems().get(0).getCinoxEndtime();
        String startTime =  "";
        Calendar cal = Calendar.getInstance();
        try {

            // Expects "HH:mm". For example, "19:30" gives hour 19, which falls in "Night"; 0–11 is
            // Morning, 12–15 Afternoon and 16–18 Evening. If parsing fails, startTime stays empty
            // and cal keeps the current time.
            String timeStrings[] = codeSession.getSessionItems().get(0).getTime().split(":");
            int hour = Integer.parseInt(timeStrings[0]);
            int minute = Integer.parseInt(timeStrings[1]);
            // Only the time of day is set, so the date in cal is today's; only the formatted hour
            // and minute are used.
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            startTime = AppUtils.formatDate(cal.getTime(), "HH:mm");
            String time = "Night";
            if (hour >= 0 && hour < 12) {
                time = "Morning";
            } else if (hour >= 12 && hour < 16) {
                time = "Afternoon";
            } else if (hour >= 16 && hour < 19) {
                time = "Evening";
            }
            Analytics.trackTimeOfDay(requireActivity(), time);


        } catch (Exception e) {
        }

        // A range is shown only when a duration is known. The server end time is preferred;
        // otherwise it is computed. For example, 19:30 plus 135 minutes adds 2 hours and 15
        // minutes, giving " 19:30~21:45".
        if (movie.getDuration() > 0) {
            if(!TextUtils.isEmpty(endTime)){
                startTime = " " + startTime + "~" + endTime;
            }else{
                cal.add(Calendar.HOUR_OF_DAY, movie.getDuration() / 60);
                cal.add(Calendar.MINUTE, movie.getDuration() % 60);
                startTime = " " + startTime + "~" + AppUtils.formatDate(cal.getTime(), "HH:mm");
            }
        }
        // Result looks like "Room, dd/MM/yy, HH:mm~HH:mm", or ends with just the start time when
        // there is no duration.
        cinemaInfo.setText(roomName + ", " + AppUtils.formatDate(showDate, "dd/MM/yy") + "," + startTime);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account model is scoped to the activity and shared with other screens; the seat
        // model is scoped to this fragment.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), userAccount -> onUserAccountChanged(userAccount));
        viewModel = new ViewModelProvider(this).get(SeatMapViewModel.class);
        // Observers are registered before bindMovieInfo and fetchSeats, so the loading state and
        // the result of the request are delivered here.
        viewModel.getSeatState().observe(getViewLifecycleOwner(),this::handleSeatState);
        bindMovieInfo();
        // Only the first session item is requested, with the date formatted as yyyyMMdd.
        fetchSeats(userAccountViewModel.getUserAccount().getValue(), cinema.getCinemaId(), String.valueOf(codeSession.getSessionItems().get(0).getSessionId()), AppUtils.formatDate(showDate,"yyyyMMdd"));
    }

    @Override
    public void initTopBar() {
        super.initTopBar();
        // getView() is non-null here only after onCreateView has returned.
        cinemaName =  getView().findViewById(R.id.cinema_name);
        cinemaInfo =   getView().findViewById(R.id.cinema_info);
    }

    /**
     * Builds the seat count text and the total price from the current selection, then caches both
     * for updateComboSummary.
     */
    @Override
    public void onSeatsSelected(ArrayList<SeatItem> selectedSeats) {
        String totalSeat = "";
        // With no seats selected, the count text is empty and the total is 0.
        if (selectedSeats.size() > 0) {
            totalSeat = getResources().getQuantityString(R.plurals.plurals_seat, selectedSeats.size(), selectedSeats.size());
        }

        StringBuilder sbNumberTicket = new StringBuilder();
        Map<String ,ArrayList<SeatItem>> numberTicket = new HashMap<>();
        double sum = 0;

        for (int i = 0; i < selectedSeats.size(); i++) {
            SeatItem seat = selectedSeats.get(i);

            ArrayList<SeatItem> seats = numberTicket.get(seat.getTicketTypeCode());
            if (seats == null) {
                seats = new ArrayList<>();
            }
            seats.add(seat);

            numberTicket.put(seat.getTicketTypeCode(), seats);

            double price;

            // U22 prices apply only when U22 is allowed for this session and the switch is on.
            if (u22Enabled && u22Switch.isChecked()) {
                price = seat.getPriceU22Value();
            } else {
                price = seat.getPriceValue();
            }
            // Each seat adds its price divided by getCombo(). For example, a seat with combo 2 and
            // price 180000 adds 90000.
            sum += price / seat.getCombo();
        }

        for (Map.Entry<String, ArrayList<SeatItem>> entry : numberTicket.entrySet()) {
            ArrayList<SeatItem> value = entry.getValue();

            if (value.size() > 0) {
                String ticketFormat = getResources().getQuantityString(R.plurals.plurals_ticket, value.size(), value.size());
                sbNumberTicket.append(value.get(0).getName() + ": " +ticketFormat + ", ");
            }
        }

        int lastIndex = sbNumberTicket.lastIndexOf(", ");
        if (lastIndex == sbNumberTicket.length() - 2) {
            sbNumberTicket.replace(lastIndex, lastIndex + 2, "");
        }

        seatCountText.setText(totalSeat);
        priceText.setText(AppUtils.formatPrice(sum,true));
        // The pulse plays only when there is something to pay.
        if (sum > 0) {
            priceText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pulse));
        }

        seatTotal = sum;
        seatSummary = totalSeat;
    }

    /**
     * Expects onSeatsSelected to have run, since seatSummary and seatTotal come from it. The text
     * is the seat summary plus " + n Name, m Name" for each selected combo.
     */
    public final void updateComboSummary(ArrayList<ComboItem> combos) {
        StringBuilder sbNumberTicket = new StringBuilder(seatSummary);
        double sum = 0;
        int count = seatView.getSelectedSeat().size();
        double familySum = 0;
        for (int i = 0; i < combos.size(); i++) {

            ComboItem combo = combos.get(i);

            // Type 2 combos cover getNumberTicketApply() seats each, so count ends as the number
            // of seats they do not cover. If several are selected, only the last one's single seat
            // price is kept.
            if (combo.getType() == 2) {
                familySum = combo.getSingleSeatPrice();
                count -= combo.getNumberSelected() * combo.getNumberTicketApply();
            }

            sum += combo.getPrice() * combo.getNumberSelected();
            if (i == 0) {
                sbNumberTicket.append(" + " + combo.getNumberSelected() + " " + combo.getName());
            } else {
                sbNumberTicket.append(", " + combo.getNumberSelected() + " " + combo.getName());
            }
        }
        seatCountText.setText(sbNumberTicket.toString());
        // With no type 2 combo selected, the price is the combos plus seatTotal. Otherwise,
        // uncovered seats are charged at the single seat price. For example, 5 seats with one type
        // 2 combo of price 300000 covering 4, at a single price of 80000, gives 300000 + 80000 ×
        // 1.
        if (count == seatView.getSelectedSeat().size()) {
            priceText.setText(AppUtils.formatPrice(sum + seatTotal, true));
        } else {
            priceText.setText(AppUtils.formatPrice(sum + familySum * count, true));
        }
        priceText.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pulse));

    }

    @Override
    public void onItemClick(int position, Object item, View v) {

        // The item is cast to ComboItem, so any other item type would throw ClassCastException.
        ComboItem combo = (ComboItem) item;
        switch (v.getId()) {
            case R.id.plus:
                // Plus is allowed only while selected stays under the remaining stock.
                if (combo.getRemainingNumber() > combo.getNumberSelected()) {
                    if (combo.getType() == 2) {
                        // Seats not yet covered by this type 2 combo must be enough for one more.
                        // For example, 6 seats with apply 4 and 1 selected gives count 2, which is
                        // less than 4, so a toast is shown instead.
                        int count = seatView.getSelectedSeat().size() - combo.getNumberSelected() * combo.getNumberTicketApply();

                        if (count < combo.getNumberTicketApply()) {
                            if (combo.getNumberSelected() > 0) {
                                AppUtils.showShortToast(getString(R.string.you_only_choose_maximum_item, combo.getNumberSelected()));
                            } else {
                                AppUtils.showShortToast(getString(R.string.family_alert_message, combo.getNumberTicketApply()));
                            }
                            break;
                        }
                    }

                    // The ComboItem objects are shared with the adapter, so changing the count
                    // here and calling notifyDataSetChanged updates the row, and getSelectedCombos
                    // sees it too.
                    combo.setNumberSelected(combo.getNumberSelected() + 1);
                    concessionAdapter.notifyDataSetChanged();
                    updateComboSummary(getSelectedCombos());

                } else if (combo.getType() == 2 && combo.getNumberSelected() == 0) {
                    AppUtils.showShortToast(getString(R.string.family_alert_message, combo.getNumberTicketApply()));
                } else {
                    AppUtils.showShortToast(getString(R.string.you_only_choose_maximum_item, combo.getRemainingNumber()));
                }
               break;
            case R.id.minus:
                // Minus stops at zero.
                if (combo.getNumberSelected() > 0) {
                    combo.setNumberSelected(combo.getNumberSelected() - 1);
                    concessionAdapter.notifyDataSetChanged();
                    updateComboSummary(getSelectedCombos());
                }
                break;
        }
    }

    @Override
    public void onClick(final View v) {
        if (isClickBlocked()) {
            return;
        }
        switch (v.getId()) {
            case R.id.buy_now:
                if (seatView != null) {
                    // Second stage: the combo list is showing, so the order is placed with the
                    // chosen combos and the U22 flag.
                    if (concessionsLoaded) {
                        ArrayList<ComboItem> combos = getSelectedCombos();
                        Analytics.trackConcessionSelection(requireActivity(), movie, cinema, codeSession, combos);
                        Analytics.trackEvent(requireActivity(), "Select_Concession");
                        placeOrder(userAccountViewModel.getUserAccount().getValue(), u22Enabled && u22Switch.isChecked(), getSelectedCombos());
                    } else {
                        ArrayList<SeatItem> selectedSeat = seatView.getSelectedSeat();
                        if (validateSeats(selectedSeat)) {
                            // Maps the rating code to an age that picks the warning text. Any code
                            // not listed gives 0, and the seats are then reserved with no dialog.
                            int age = 0;
                            if (movie.getRatingCode().equalsIgnoreCase("p")) {
                                age = 1;
                            } else if (movie.getRatingCode().equalsIgnoreCase("k")) {
                                age = 2;
                            } else if (movie.getRatingCode().equalsIgnoreCase("c16") || movie.getRatingCode().equalsIgnoreCase("t16")) {
                                age = 16;
                            } else if (movie.getRatingCode().equalsIgnoreCase("c13") || movie.getRatingCode().equalsIgnoreCase("t13")) {
                                age = 13;
                            } else if (movie.getRatingCode().equalsIgnoreCase("c18") || movie.getRatingCode().equalsIgnoreCase("t18")) {
                                age = 18;
                            }


                            if (age > 0) {
                                Spanned warningText = null;
                                // Ages 16 and 18 share one string, with the age put into the text.
                                if (age == 1) {
                                    warningText = Html.fromHtml(getString(R.string.p_warning));
                                } else if (age == 2) {
                                    warningText = Html.fromHtml(getString(R.string.k_warning));
                                } else if (age == 13) {
                                    warningText = Html.fromHtml(getString(R.string.c13_warning));
                                } else {
                                    warningText = Html.fromHtml(getString(R.string.nc16_warning, age));
                                }

                                showTicketDialog(getString(R.string.ticket_information), warningText, getString(R.string.confirm), getString(R.string.cancel), (dialog, which) -> handleConfirmClick(dialog, which));
                            } else {
                                Analytics.trackSelectSeat(requireActivity(), movie, cinema, codeSession);
                                // The selected seats are sent as the JSON from groupSeatsToJson,
                                // together with the first session item.
                                reserveSeats(userAccountViewModel.getUserAccount().getValue(), cinema.getCinemaId(), movie.getMoviesId(), codeSession.getSessionItems().get(0), showDate, SeatItem.groupSeatsToJson(seatView.getSelectedSeat()).toString());
                            }
                        }
                    }
                }
                break;
            case R.id.u22_text:
                AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.u22_ticket_warning), getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;

            default:
                super.onClick(v);
        }
    }

    /**
     * Handles the rating warning dialog: the positive button tracks and reserves the seats, and
     * the negative button only closes it.
     */
    private void handleConfirmClick(DialogInterface dialogInterface, int i) {
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                dialogInterface.dismiss();
                Analytics.trackSelectSeat(requireActivity(), movie, cinema, codeSession);
                // Reservation after confirmation depends on isVisible() returning true.
                if (isVisible()) {
                    reserveSeats(userAccountViewModel.getUserAccount().getValue(), cinema.getCinemaId(), movie.getMoviesId(), codeSession.getSessionItems().get(0), showDate, SeatItem.groupSeatsToJson(seatView.getSelectedSeat()).toString());
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
        }
    }

    /**
     * The message view exists only after show(). LinkMovementMethod makes links in the HTML
     * warning clickable.
     */
    public final void showTicketDialog(String title, Spanned msg, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = AppUtils.createAlertDialog(requireActivity(), title, msg, positiveText, negativeText, listener);
        dialog.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handleSeatState(Resource<Object> resource) {
        // Hides the loader for every status; a LOADING status shows it again.
        hideLoading();
        switch (resource.getStatus()) {
            case SUCCESS:

                switch (resource.getApiKey()) {
                    // seat layout
                    case 17:

                        if (resource.getData() != null) {
                            // The layout result wraps a Message: obj holds the row list and arg1
                            // the regular-ticket flag used below.
                            Message message = (Message)resource.getData();
                            ArrayList<RowSeat> seats = (ArrayList<RowSeat>) message.obj;
                            if (seats.size() > 0) {
                                AnalyticsInitializer.trackScreen(getActivity(), movie.getMoviesId() + "_" + movie.getName());
                                setupSeatMap(seats);
                                boolean hasRegularTicket = message.arg1 == 1;
                                // The U22 group stays visible for U22 users even when disabled;
                                // when enabled, the switch starts on, so U22 prices apply by
                                // default.
                                boolean isU22Ticket = UserSession.getCurrentUser().getU22Type() == 1;
                                u22Enabled = hasRegularTicket && isU22Ticket;
                                u22Group.setVisibility(isU22Ticket ? View.VISIBLE : View.GONE);
                                u22Switch.setEnabled(u22Enabled);
                                u22Switch.setChecked(u22Enabled);
                                u22Text.setEnabled(u22Enabled);
                            }
                        }
                        break;
                    // concessions
                    case 57:
                        if (resource.getData() != null) {
                            // Set before branching, so later buy-now taps place the order whether
                            // or not the list is shown.
                            concessionsLoaded = true;
                            concessionItem = (ConcessionItem) resource.getData();

                            // With no combos to offer, the order is placed right away and the
                            // combo list is skipped.
                            if (concessionItem == null || concessionItem.getComboItems().isEmpty()) {
                                placeOrder(userAccountViewModel.getUserAccount().getValue(), u22Enabled && u22Switch.isChecked(), getSelectedCombos());
                            } else {
                                showConcessionList();
                            }
                        }
                        break;
                    // booked tickets
                    case 21:
                        if (resource.getData() != null) {
                            Message msg = (Message) resource.getData();
                            BillingItem billingItem = (BillingItem) msg.obj;
                            // For booked tickets, arg1 carries the U22 flag the cart was made
                            // with, which the next screen takes as its u22Type.
                            int u22Type = msg.arg1;
                            // The selection is read when navigating, so the ticket screen gets the
                            // seats as they are at that moment.
                            ArrayList<SeatItem> selectedSeats = seatView.getSelectedSeat();
                            Analytics.trackTicketSelection(requireActivity(), movie, cinema, codeSession, getSelectedCombos(), selectedSeats.size());
                            navigate(SeatMapDirections.actionToBookTicket(codeSession, movie,cinema, billingItem, showDate, u22Type, concessionItem.getComboItems(), selectedSeats));
                        }
                }
                break;
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                break;
            case LOADING:
                showLoading();
        }
    }

    /**
     * Returns false with a toast when nothing is selected. Otherwise it groups the seats by row
     * name, sorts each group by seat id, and lets validateSeatGaps decide for rows whose occupied
     * count is above 6. Rows at or below 6 are not checked, and the first failing row ends the
     * check.
     */
    public final boolean validateSeats(ArrayList<SeatItem> seats) {
        if(seats.size() == 0) {
            AppUtils.showShortToast(com.braroza.cinema.vn.R.string.no_seat_is_selected);
            return false;
        }
        HashMap<String, ArrayList<SeatItem>> seatHashList = new HashMap<>();
        for(int i = 0; i < seats.size(); i++) {
            SeatItem seat = seats.get(i);

            ArrayList<SeatItem> seatList = seatHashList.get(seat.getRowName());
            if(seatList == null) {
                seatList = new ArrayList<>();
            }
            seatList.add(seat);
            seatHashList.put(seat.getRowName(),seatList);

        }
        for(Map.Entry<String, ArrayList<SeatItem>> seatLayouts : seatHashList.entrySet()) {
            ArrayList<SeatItem> seatItems = seatLayouts.getValue();
            Collections.sort(seatItems,(arg0, arg1) -> arg0.getSeatId() - arg1.getSeatId());


            for(int i = 0; i < seatView.getRowSeats().size(); i++) {
                RowSeat rowSeat = seatView.getRowSeats().get(i);
                if(rowSeat.getName().equals(seatLayouts.getKey()) && rowSeat.countOccupiedSeats() > 6) {
                    if(!rowSeat.validateSeatGaps(seatItems))
                        return  false;
                }
            }
        }

        return true;
    }
    /**
     * Builds a new seat view and zoomable layout for the given rows, replaces whatever the
     * container held, and waits for the layout listener to size and render it.
     */
    public void setupSeatMap(ArrayList<RowSeat> rows) {
        seatView = new SeatMapView(getActivity(), this);
        // When getSpecialRoom() is 1, the seat view gets setSingleDay(true) and setLGBT(false),
        // and a background image is added below.
        if (codeSession.getSpecialRoom() == 1) {
            seatView.setSingleDay(true);
            seatView.setLGBT(false);
        }
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        seatView.setLayoutParams(layoutParams);

        seatView.setRowSeats(rows);

        seatLayout = new SeatLayoutView(getActivity());

        seatLayout.addView(seatView);
        seatLayout.setMiniMapEnabled(true);
        seatLayout.setMiniMapCaption(getString(R.string.screen));
        seatLayout.setMiniMapCaptionColor(Color.parseColor("#ffffff"));
        seatLayout.setMiniMapCaptionSize(getResources().getDimension(R.dimen.dimen_10_20));
        seatLayout.setRowSeats(rows);
        seatMapContainer.removeAllViews();
        if (codeSession.getSpecialRoom() == 1) {
            ImageView bg = new ImageView(requireActivity());
            bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            bg.setImageResource(R.drawable.lgbt_seatmap_bg);
            bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Added before seatLayout, so it is drawn beneath the seats.
            seatMapContainer.addView(bg);
        }
        seatMapContainer.addView(seatLayout);


        // The listener fires after the next layout of the container, once the new views have
        // sizes.
        if (seatMapContainer.getViewTreeObserver().isAlive()) {
            seatMapContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * A null account falls back to the session's current user. With an empty user id, no request
     * is made and no error is shown.
     */
    public final void fetchSeats(UserAccount userAccount,String cinemaId, String sessionId, String date) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getUserId())) {
            viewModel.fetchSeats(userAccount.getUserId(), cinemaId, sessionId, date);
        }
    }

    public final void reserveSeats(UserAccount userAccount, String cinemaId, String movieId, SessionItem codeSession, Date date, String seatNumber) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getUserId())) {
            viewModel.reserveSeats(userAccount.getUserId(), cinemaId, movieId, codeSession, date, seatNumber);
        }
    }

    /**
     * The U22 choice is sent as 1 or 0, along with the first session item, the session code name,
     * the seats JSON and the selected combos.
     */
    public final void placeOrder(UserAccount userAccount, boolean isU22Ticket, ArrayList<ComboItem> combos) {
        if (userAccount == null) {
            userAccount = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(userAccount.getUserId())) {
            viewModel.submitOrder(userAccount.getUserId(),
                    isU22Ticket ? 1 : 0,
                    cinema.getCinemaId(),
                    movie.getMoviesId(),
                    showDate, codeSession.getSessionItems().get(0),
                    codeSession.getCodeName(),
                    SeatItem.groupSeatsToJson(seatView.getSelectedSeat()).toString(),
                    combos
            );
        }
    }

    /**
     * Keeps only combos with a count above zero, so an empty result means no combos are chosen.
     */
    public final ArrayList<ComboItem> getSelectedCombos() {
        ArrayList<ComboItem> combos = new ArrayList<>();
        for (ComboItem combo : concessionItem.getComboItems()) {
            if (combo.getNumberSelected() > 0) {
                combos.add(combo);
            }
        }
        return combos;
    }

    public final void showConcessionList() {

        // Detaches the old adapter's listener before it is replaced.
        if (concessionAdapter != null) {
            concessionAdapter.setItemClickListener(null);
        }

        concessionAdapter = new ConcessionAdapter(getActivity(), concessionItem.getComboItems());
        concessionList.setAdapter(concessionAdapter);
        concessionAdapter.setItemClickListener(this);
        // The header banner is set only when the banner string is non-empty.
        if (!concessionItem.getBanner().isEmpty()) {
            concessionAdapter.setHeaderView(headerImage);
            ImageLoader.load(getActivity(), headerImage, concessionItem.getBanner(),0,0, ImageLoader.DEFAULT_OPTIONS,null);
        }
        concessionList.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the hidden seat area keeps its space in the layout.
        contentLayout.setVisibility(View.INVISIBLE);
        concessionAdapter.notifyDataSetChanged();

        buyNowButton.setText(R.string.payment);

        // Shows the seat summary and price straight away, with no combos chosen yet, and hides the
        // U22 controls for this stage.
        updateComboSummary(getSelectedCombos());
        u22Group.setVisibility(View.GONE);
    }



    public static int compareSeatIndex(SeatItem o1, SeatItem o2) {
        return o1.getSeatId() - o2.getSeatId();
    }
}
