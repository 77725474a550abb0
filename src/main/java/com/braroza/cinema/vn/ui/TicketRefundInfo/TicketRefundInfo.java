/*
 * Shows a ticket and lets the user request its refund, with a reason picked from a bottom sheet.
 * The ticket comes from the fragment arguments in onCreate. Views are bound in onCreateView and
 * the two view models are attached in onViewCreated. onStart then paints the ticket and either
 * shows cached refund info or asks the refund view model to fetch it. Fetch and submit results
 * both return through onRefundState, told apart by api key, while selectedReason, refundInfo and
 * ticketDetail are the state shared by clicks, validation and submission.
 */
package com.braroza.cinema.vn.ui.TicketRefundInfo;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import androidx.core.content.ContextCompat;
import app.util.CustomTabLauncher;
import app.util.CustomTabsConfig;
import androidx.core.text.HtmlCompat;
import app.util.ImageLoader;
import app.util.AppDirections;
import app.util.RefundViewModel;
import app.util.Resource;
import app.util.RefundArgsReader;
import app.util.TimerTextHelper;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.RefundInfoItem;
import com.braroza.cinema.vn.entity.RefundInfoItem.ReasonOption;
import com.braroza.cinema.vn.entity.TicketDetailItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.WebViewActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click, link and timer listener; onClick dispatches by view id, so any view wired
 * to this must have a case there or it falls through to the base class.
 */
public class TicketRefundInfo extends BaseFragment implements TimerTextHelper.TimerListener {

    public TextView movieName, date, timeDuration, theater, theaterAddress, room;
    public TextView seat, infoCombo;
    public ImageView movieTypeIcon, imagePoster;
    public Button refundButton;
    public TextView refundDescription, totalRefund, remainRefund;
    public TextInputLayout refundInfoLayout;
    public NestedScrollView scrollView;
    /**
     * Null until the fetch succeeds or the saved copy is restored; the refund and reason actions
     * re-fetch instead of proceeding while it is null.
     */
    public RefundInfoItem refundInfo;
    /**
     * Null until onReasonResult receives a choice from the sheet.
     */
    public ReasonOption selectedReason;
    public TicketDetailItem ticketDetail;
    public RefundViewModel refundViewModel;
    /**
     * Must keep the same value as ReasonBottomSheet.KEY_REASON, because the sheet posts its result
     * under that key and this fragment listens under this one.
     */
    private static final String KEY_REASON = "ext_reason";
    private static final String KEY_REFUND_INFO = "ext_refund_info";
    /**
     * Created on first need and then reused by showReasonSheet.
     */
    public ReasonBottomSheet reasonSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.ticket_refund_info, null);
        scrollView = root.findViewById(R.id.sv);
        movieName = root.findViewById(R.id.movie_name);
        movieTypeIcon = root.findViewById(R.id.movie_type_icon);
        imagePoster = root.findViewById(R.id.image_poster);
        date = root.findViewById(R.id.date);
        timeDuration = root.findViewById(R.id.time_duration);
        theater = root.findViewById(R.id.theater);
        theaterAddress = root.findViewById(R.id.theater_address);
        room = root.findViewById(R.id.room);
        seat = root.findViewById(R.id.seat);
        seat = root.findViewById(R.id.seat);
        infoCombo = root.findViewById(R.id.info_combo);

        refundDescription = root.findViewById(R.id.refund_description);
        remainRefund = root.findViewById(R.id.remain_refund);
        totalRefund = root.findViewById(R.id.total_refund);
        refundButton = root.findViewById(R.id.btn_refund);
        refundInfoLayout = root.findViewById(R.id.til_refund_info);

        // The layout and its inner edit text both lead to the reason branch of onClick, so the
        // field reacts wherever it is tapped.
        refundButton.setOnClickListener(this);
        refundInfoLayout.setOnClickListener(this);
        refundInfoLayout.getEditText().setOnClickListener(this);

        // Links found in the description are routed to onLinkClick.
        TimerTextHelper.linkify(15, refundDescription).setOnLinkClickListener(this);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the fetched refund info is saved; the ticket is read again from the arguments in
        // onCreate.
        if (refundInfo != null) {
            outState.putSerializable(KEY_REFUND_INFO, refundInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen repaints the ticket and the reason field
        // from the current fields.
        if (ticketDetail != null) {
            showTicketDetail(ticketDetail);
        }
        if (refundInfo != null) {
            showRefundInfo(refundInfo);
        } else {
            // No info yet, so a fetch starts and its result arrives in onRefundState under api key
            // 111.
            refundViewModel.fetchRefundInfo(true);
        }
        // Keeps the field in step with selectedReason; a null reason clears any leftover text.
        if (selectedReason != null) {
            refundInfoLayout.getEditText().setText(selectedReason.getReason());
        } else {
            refundInfoLayout.getEditText().setText("");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The account view model is scoped to requireActivity(), so it is shared beyond this fragment, while
        // the refund view model belongs to this fragment only.
        userAccountViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        // Observing with the view lifecycle owner stops callbacks once the view is destroyed.
        userAccountViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountLoaded);
        refundViewModel = new ViewModelProvider(this).get(RefundViewModel.class);
        refundViewModel.getRefundState().observe(getViewLifecycleOwner(), this::onRefundState);
    }

    @Override
    public void setupTopBar() {
        super.setupTopBar();
        titleView.setText(R.string.refund);
    }

    @Override
    public boolean onLinkClick(TextView tv, String clickedURL) {
        //Check if url is valid
        if (URLUtil.isValidUrl(clickedURL) && Patterns.WEB_URL.matcher(clickedURL).matches()) {
            // This WebViewActivity intent is handed to CustomTabLauncher together with the tab
            // settings and the parsed URL, carrying the URL under ext_url_params.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ext_title", "");
            intent.putExtra("ext_url_params", clickedURL);
            CustomTabsConfig.CustomTabsBuilder tabBuilder = new CustomTabsConfig.CustomTabsBuilder();
            tabBuilder.setCloseButtonIcon(AppUtils.drawableToBitmap(ContextCompat.getDrawable(requireActivity(), R.drawable.vector_ic_arrow_back)));
            tabBuilder.setStartAnimations(requireActivity(), R.anim.slide_from_left, R.anim.slide_to_right);
            tabBuilder.setExitAnimations(requireActivity(), R.anim.slide_out_top_bottom, R.anim.slide_in_bottom_top);
            CustomTabLauncher.launch(requireActivity(), tabBuilder.build(), Uri.parse(clickedURL), intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onUserAccountLoaded(UserAccount currentAccount) {
        super.onUserAccountLoaded(currentAccount);
        // An empty email closes the screen, since requestRefund submits nothing without one.
        if (TextUtils.isEmpty(currentAccount.getEmail())) {
            goBack();
        } else {
            // Skipped while the view field is not bound.
            if (remainRefund != null) {
                remainRefund.setText(getString(R.string.remain_refund, currentAccount.getRemainRefund()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refund:
                // Tapping refund before the info has loaded retries the fetch instead of
                // confirming.
                if (refundInfo == null) {
                    refundViewModel.fetchRefundInfo(true);
                    return;
                }
                // The confirm dialog appears only with a ticket and a passing validateSelection;
                // its buttons go to onRefundConfirmed.
                if (ticketDetail != null && validateSelection()) {
                    AppUtils.createAlertDialog(requireActivity(), "", getString(R.string.refund_confirm_message), getString(R.string.ok),
                            getString(R.string.cancel), this::onRefundConfirmed).show();
                }
                break;
            case R.id.til_refund_info:
            case R.id.edt_refund_info:
                if (refundInfo == null) {
                    refundViewModel.fetchRefundInfo(true);
                    return;
                }
                // With no reason options the tap does nothing.
                if (refundInfo.getReasonOptions() != null && !refundInfo.getReasonOptions().isEmpty()) {
                    showReasonSheet(refundInfo.getReasonOptions());
                }
                break;
            case R.id.btn_right_menu:
                openDrawer(Gravity.END);
                break;
            case R.id.btn_top_bar_left:
                goBack();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    public final void showRefundInfo(RefundInfoItem info) {
        if (info != null) {
            // The description is HTML; flag 0 selects the legacy parsing mode.
            refundDescription.setText(HtmlCompat.fromHtml(info.getDescription(), 0));

            // The field is only ever disabled here, never re-enabled, so a later fetch that has
            // options leaves it disabled.
            if(info.getReasonOptions() == null || info.getReasonOptions().isEmpty()){
                refundInfoLayout.setEnabled(false);
            }
        }
    }

    public final void showTicketDetail(TicketDetailItem ticketDetail) {
        movieName.setText(ticketDetail.getMovieName());
        ImageLoader.load(getActivity(), movieTypeIcon, ticketDetail.getRatingIconUrl(), 0, 0, ImageLoader.POSTER_MODE, null);
        ImageLoader.load(getActivity(), imagePoster, ticketDetail.getPoster(), 0, 0, ImageLoader.FULL_WIDTH, null);
        date.setText(ticketDetail.getDate());

        // An end time from the ticket, when present, is used as is instead of one computed from
        // the duration.
        String endTimeStr = ticketDetail.getCinoxEndTime();
        Calendar calendar = null;
        try {
            // The start time is read as hours and minutes split on a colon; parse errors are
            // swallowed, and if one occurs before the Calendar is created no time range is shown.
            String[] startTime = ticketDetail.getStartTime().split(":");
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTime[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(startTime[1]));
        } catch (Exception ex) {
        }

        String timeText = "";
        if (calendar != null) {
            timeText = AppUtils.formatDate(calendar.getTime(), "HH:mm");
            if (!TextUtils.isEmpty(endTimeStr)) {
                timeText += " ~ " + endTimeStr;
            } else {
                // Example: start 19:30 with a duration of 135 minutes adds 2 hours and 15 minutes,
                // giving "19:30 ~ 21:45"; only HH:mm is printed, so a date rollover is not shown.
                calendar.add(Calendar.HOUR_OF_DAY, ticketDetail.getDuration() / 60);
                calendar.add(Calendar.MINUTE, ticketDetail.getDuration() % 60);
                timeText += " ~ " + AppUtils.formatDate(calendar.getTime(), "HH:mm");
            }
        }
        if (!TextUtils.isEmpty(timeText)) {
            timeDuration.setText(timeText);
        }
        theater.setText(ticketDetail.getTheater());
        theaterAddress.setText(ticketDetail.getCinemaAddress());
        seat.setText(ticketDetail.getSeat());
        if (!TextUtils.isEmpty(ticketDetail.getCombo())) {
            infoCombo.setText(ticketDetail.getCombo());
            infoCombo.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the combo line's space in the layout.
            infoCombo.setVisibility(View.INVISIBLE);
        }
        room.setText(ticketDetail.getCinemaName());
        totalRefund.setText(AppUtils.formatPrice(ticketDetail.getTotal(), true));
        // Any non-zero value counts as refundable; otherwise both the button and the reason field
        // are disabled.
        boolean refundable = ticketDetail.getRefundable() != 0;
        if (refundable) {
            refundButton.setEnabled(true);
        } else {
            refundButton.setEnabled(false);
            refundInfoLayout.setEnabled(false);
        }
    }

    private void onRefundState(Resource resource) {
        // Hidden first so every status clears the spinner; the LOADING case shows it again.
        hideLoading();
        switch (resource.getStatus()) {
            case ERROR:
                AppUtils.showLongToast(resource.getErrorCode().getMessage());
                break;
            case LOADING:
                showLoading();
                break;
            case SUCCESS:
                // refund request result
                if (resource.getApiKey() == 92) {
                    // Reloads the account so the remaining refund count shown by
                    // onUserAccountLoaded is refreshed.
                    String userId = UserSession.getCurrentUser().getUserId();
                    //just do if refund success
                    if (!TextUtils.isEmpty(userId)) {
                        userAccountViewModel.loadAccount(userId);
                    }
                    // The chosen reason travels to the next screen as a JSON string set on
                    // ticketDetail.
                    if (selectedReason != null) {
                        String reasonOptionStr = selectedReason.toJsonString();
                        if (!TextUtils.isEmpty(reasonOptionStr)) {
                            ticketDetail.setReasonOptionStr(reasonOptionStr);
                        }
                    }
                    navigate(AppDirections.ticketRefund(null, ticketDetail));
                }
                // refund info request result
                if (resource.getApiKey() == 111) {
                    // Kept in the field so onStart and onSaveInstanceState reuse it instead of
                    // fetching again.
                    refundInfo = (RefundInfoItem) resource.getData();
                    showRefundInfo(refundInfo);
                }
                break;
            default:
                break;
        }
    }

    public final void requestRefund(String ticketCode, UserAccount account, ReasonOption reasonOption) {
        // A null account, as when the account LiveData holds no value yet, falls back to the
        // session user; with no email nothing is submitted and no message is shown.
        if (account == null) {
            account = UserSession.getCurrentUser();
        }
        if (!TextUtils.isEmpty(account.getEmail())) {
            refundViewModel.submitRefund(ticketCode, account.getEmail(), account.getPassword(), reasonOption);
        }
    }

    private void onRefundConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Only the positive button submits; any other button just closes the dialog.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // Uses the account value most recently observed by the shared view model.
            requestRefund(ticketDetail.getId(), userAccountViewModel.getUserAccount().getValue(), selectedReason);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result listener is registered in onCreate so a reason picked in the sheet reaches this
        // fragment through getChildFragmentManager().
        getChildFragmentManager().setFragmentResultListener(KEY_REASON, this, this::onReasonResult);
        if (getArguments() != null) {
            // The ticket comes only from the arguments; without them ticketDetail stays null and
            // the refund button never confirms.
            RefundArgsReader args = RefundArgsReader.from(getArguments());
            ticketDetail = args.getTicketDetail();
        }
        if (savedInstanceState != null) {
           // Restores the refund info saved in onSaveInstanceState so onStart shows it without fetching again.
           refundInfo = (RefundInfoItem) savedInstanceState.getSerializable(KEY_REFUND_INFO);
        }
    }

    public final void showReasonSheet(ArrayList<ReasonOption> reasonOptions) {
        if (reasonOptions != null && !reasonOptions.isEmpty()) {
            if(reasonSheet == null) {
                // Built from the first list it receives; later calls reuse this sheet and that
                // list.
                reasonSheet = ReasonBottomSheet.newInstance(reasonOptions);
            }

            // Showing is skipped while this fragment is in the isStateSaved() state or the sheet already
            // reports isAdded(), so one tap does not stack a second copy.
            if (!isStateSaved() && !reasonSheet.isAdded()) {
                reasonSheet.show(getChildFragmentManager(), "ReasonRefundBts");
            }
        }
    }

    private void onReasonResult(String requestKey, Bundle result) {
        // Read under the sheet's own key, which has the same value as this fragment's.
        ReasonOption reasonOption = (ReasonOption) result.getSerializable(ReasonBottomSheet.KEY_REASON);
        if (reasonOption != null) {
            selectedReason = reasonOption;
            refundInfoLayout.getEditText().setText(selectedReason.getReason());
        }
    }

    public final boolean validateSelection() {
        if (refundInfo != null) {
            // Passes when the info has no reason options, or has options and one is chosen; with
            // no info at all it fails and shows the toast.
            if (refundInfo.getReasonOptions() == null || refundInfo.getReasonOptions().isEmpty() || selectedReason != null) {
                return true;
            }
        }
        AppUtils.showShortToast(R.string.please_select_reason_for_refund);
        return false;
    }

    /**
     * Shown in the host's child fragment manager, so getParentFragmentManager inside the sheet is
     * the manager the host listens on.
     */
    public static class ReasonBottomSheet
            extends BottomSheetDialogFragment implements View.OnClickListener {

        private static final String KEY_REASON = "ext_reason";
        public ArrayList<ReasonOption> reasons;
        public RecyclerView reasonList;
        public ReasonAdapter reasonAdapter;
        public Button okButton;

        /**
         * The list is stored in the arguments so it survives the sheet being recreated; onCreate
         * reads it back.
         */
        public static ReasonBottomSheet newInstance(ArrayList<ReasonOption> reasons) {
            Bundle args = new Bundle();
            ReasonBottomSheet fragment = new ReasonBottomSheet();
            args.putSerializable(KEY_REASON, reasons);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle arg) {
            View v = inflater.inflate(R.layout.reason_refund_bts, parent, false);
            v.findViewById(R.id.cancel).setOnClickListener(this);
            okButton = v.findViewById(R.id.ok);
            okButton.setOnClickListener(this);
            reasonList = v.findViewById(R.id.rcv);
            reasonList.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false));
            reasonList.setHasFixedSize(true);
            // The adapter is reused across view recreation, so selectedPosition is kept.
            if (reasonAdapter == null) {
                reasonAdapter = new ReasonAdapter(requireActivity(), new ReasonOption());
            }
            reasonList.setAdapter(reasonAdapter);
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            try {
                // Sets the sheet to a third of the screen height, e.g. 600 px for an 1800 px
                // screen; if the design_bottom_sheet view cannot be reached the default height
                // stays.
                View bs = requireDialog().findViewById(R.id.design_bottom_sheet);
                ViewGroup.LayoutParams params = bs.getLayoutParams();
                params.height = AppConfig.screenHeight / 3;
            } catch (Exception ex) {
                //ignore exception if can't access design_bottom_sheet view from parent layout
            }
            // Runs after onCreateView has created the adapter, which bindReasons needs.
            bindReasons();
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // OK with no selection keeps the sheet open and asks for a reason; any other view,
            // such as cancel, simply closes it.
            if (id == R.id.ok) {
                ReasonOption reasonOption = reasonAdapter.getSelectedReason();
                if (reasonOption != null) {
                    Bundle result = new Bundle();
                    result.putSerializable(KEY_REASON, reasonOption);
                    // Posted before dismiss under the key the host registered, so onReasonResult
                    // receives it.
                    getParentFragmentManager().setFragmentResult(KEY_REASON, result);
                    dismiss();
                } else {
                    AppUtils.showLongToast(getString(R.string.please_select_reason_for_refund));
                }
            } else {
                dismiss();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle data = getArguments();
            if (data != null) {
                // The cast matches what newInstance stored; without arguments reasons stays null.
                reasons = (ArrayList<ReasonOption>) data.getSerializable(KEY_REASON);
            }
        }

        public final void bindReasons() {
            // A null list leaves the adapter empty.
            reasonAdapter.submitList(reasons);
        }
    }

    public static class ReasonAdapter extends BaseListAdapter<ReasonOption> {

        public Context context;
        /**
         * -1 means nothing is chosen; getSelectedReason bounds-checks it so an out-of-range index
         * yields null.
         */
        public int selectedPosition = -1;

        public ReasonAdapter(Context context, androidx.recyclerview.widget.DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        public ReasonOption getSelectedReason() {
            if (selectedPosition >= 0 && selectedPosition < getCurrentList().size()) {
                return getItem(selectedPosition);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReasonViewHolder viewHolder = (ReasonViewHolder) holder;
            ImageLoader.load(context, viewHolder.imageView, getItem(position).getIcon(), 0, 0, ImageLoader.FULL_WIDTH, null);
            viewHolder.reasonText.setText(getItem(position).getReason());

            // Only the selected row shows the check, and setting GONE otherwise resets recycled
            // rows.
            if (position == selectedPosition) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reason_refund_selection, parent, false);
            ReasonViewHolder holder = new ReasonViewHolder(v);
            return holder;
        }

        public class ReasonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView, checkIcon;
            public TextView reasonText;

            public ReasonViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                reasonText = itemView.findViewById(R.id.reason);
                checkIcon = itemView.findViewById(R.id.check);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Ignores taps while the row has no bound position, such as during a list update.
                if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Rebinds the old and new rows so the check moves; tapping the selected row again
                // keeps it selected.
                if (getBindingAdapterPosition() != selectedPosition) {
                    getBindingAdapter().notifyItemChanged(selectedPosition);
                    selectedPosition = getBindingAdapterPosition();
                    getBindingAdapter().notifyItemChanged(selectedPosition);
                }
            }
        }
    }
}
