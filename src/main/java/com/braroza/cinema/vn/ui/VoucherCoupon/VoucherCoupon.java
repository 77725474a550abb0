/*
 * Lists a signed-in user's gift cards, vouchers or coupons, chosen by mode. It lets the user
 * register a new card by number and PIN, or, in select mode, pick cards and return them to the
 * previous screen. onCreate reads mode, selectMode and maxSelect from the arguments before the
 * views exist, so onCreateView and setupToolbar can rely on them. The card lists come from the
 * activity-scoped UserAccountViewModel: refreshCards asks it to reload, and onUserAccountChanged
 * feeds the matching list to showCards, which fills GiftCardAdapter. Registration goes through
 * GiftCardViewModel, and its results in handleGiftCardResult clear the form and trigger that same
 * reload.
 */
package com.braroza.cinema.vn.ui.VoucherCoupon;

import app.util.Analytics;
import app.util.AppDirections;
import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ColorDividerDecoration;
import app.GiftCardViewModel;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.UserAccountViewModel;
import app.util.UserSession;
import app.VoucherArgs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.GiftCardItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class VoucherCoupon extends BaseFragment implements ItemClickListener {

	public TextInputLayout cardNumberLayout;
	public TextInputLayout pinLayout;
	public TextView totalBalanceText;
	public TextView cardInfoText;
	public TextView yourCardText;
	public ViewGroup cardInfoLayout;
	public ViewGroup totalBalanceLayout;
	public RecyclerView recyclerView;
	public GiftCardViewModel viewModel;
	public GiftCardAdapter adapter;
	// 0: gift card, 1: voucher, 2: coupon
	public int mode = 1;
	/**
	 * Set per mode in setupToolbar; numberHint also names the empty field in validateInput's
	 * toast.
	 */
	public String infoTitle;
	public String numberHint;
	/**
	 * Last list passed to showCards, kept so a recreated view can redraw without reloading the
	 * account.
	 */
	public ArrayList<GiftCardItem> cards;
	public boolean selectMode;
	/**
	 * Upper bound on selected cards; zero or a negative value means no limit.
	 */
	public int maxSelect;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.voucher_coupon, container, false);
		cardNumberLayout = (TextInputLayout) root.findViewById(R.id.til_card_number);
		pinLayout = (TextInputLayout) root.findViewById(R.id.til_pin);
		cardInfoText = (TextView) root.findViewById(R.id.txt_card_info);
		totalBalanceText = (TextView) root.findViewById(R.id.total_balance);
		cardInfoLayout = (ViewGroup) root.findViewById(R.id.lin_card_info);
		totalBalanceLayout = (ViewGroup) root.findViewById(R.id.lin_total_balance);
		yourCardText = (TextView) root.findViewById(R.id.your_card);
		recyclerView = (RecyclerView) root.findViewById(R.id.rcv);
		root.findViewById(R.id.register).setOnClickListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		// Divider between rows; change animations are also switched off here, so the
		// notifyItemChanged that follows a tap redraws the check mark without a cross-fade.
		recyclerView.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG),
				getResources().getDimensionPixelOffset(R.dimen.dimen_1_2)));
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// A GiftCardItem instance serves as the DiffUtil callback that submitList uses to compare
		// old and new lists.
		adapter = new GiftCardAdapter(requireActivity(), new GiftCardItem());
		recyclerView.setAdapter(adapter);
		// Only select mode gives the adapter a listener, and row taps do nothing without one, so
		// cards can be selected only in select mode.
		if (selectMode) adapter.setItemClickListener(this);
		return root;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Scoped to the activity, so the account and its card lists are shared with other screens,
		// while the gift card view model belongs to this fragment alone.
		userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
		userViewModel.getUserAccount().observe(getViewLifecycleOwner(), this::onUserAccountChanged);
		viewModel = new ViewModelProvider(this).get(GiftCardViewModel.class);
		viewModel.getResult().observe(getViewLifecycleOwner(), this::handleGiftCardResult);
		// Cards kept from an earlier view are shown directly; otherwise the account is reloaded
		// and its lists arrive through onUserAccountChanged.
		if (cards != null) showCards(cards);
		else refreshCards(userViewModel.getUserAccount().getValue());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the field defaults stay: voucher mode, no selection and a maxSelect of
		// 0.
		if (getArguments() == null) return;
		mode = VoucherArgs.fromBundle(getArguments()).getMode();
		selectMode = VoucherArgs.fromBundle(getArguments()).isSelectMode();
		maxSelect = VoucherArgs.fromBundle(getArguments()).getMaxSelect();
	}

	@Override
	public void setupToolbar() {
		super.setupToolbar();
		topBarRightButton.setVisibility(View.GONE);
		topBarRightText.setText(R.string.confirm);
		topBarRightText.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		// Gift card texts are the defaults, used for mode 0 and for any mode other than 1 or 2.
		String title = getString(R.string.register_gift_card);
		String cardType = getString(R.string.cgv_gift_card);
		String eventName = "GiftCard_Register";
		infoTitle = getString(R.string.gift_card_information);
		numberHint = getString(R.string.gift_card_number);
		switch (mode) {
			case 1:
				title = getString(R.string.register_voucher);
				cardType = getString(R.string.cgv_voucher);
				eventName = "Voucher_Register";
				infoTitle = getString(R.string.voucher_information);
				numberHint = getString(R.string.ticket_voucher_number);
				if (selectMode) {
					title = getString(R.string.cgv_voucher);
					cardType = getString(R.string.cgv_voucher);
					eventName = "Select_CGVVoucher";
				}
				break;
			case 2:
				title = getString(R.string.register_coupon);
				cardType = getString(R.string.cgv_coupon);
				eventName = "Coupon_Register";
				infoTitle = getString(R.string.coupon_information);
				numberHint = getString(R.string.coupon_number);
				// Coupons have no PIN, and hiding the field also makes validateInput skip the PIN
				// check.
				pinLayout.setVisibility(View.GONE);
				if (selectMode) {
					title = getString(R.string.cgv_coupon);
					cardType = getString(R.string.cgv_coupon);
					eventName = "Select_CGVDiscountCoupon";
				}
				break;
			default:
				break;
		}
		topBarTitle.setText(title);
		yourCardText.setText(getString(R.string.your_card, cardType));
		cardInfoText.setText(infoTitle);
		cardNumberLayout.setHint(numberHint);
		Analytics.logScreen(requireActivity(), eventName);
	}

	@Override
	public void onUserAccountChanged(UserAccount account) {
		super.onUserAccountChanged(account);
		// An account with no email is treated as signed out, and the screen closes.
		if (TextUtils.isEmpty(account.getEmail())) {
			goBack();
		} else {
			// A mode outside 0 to 2 shows no list.
			if (mode == 2) {
				showCards(account.getCouponItems());
			} else if (mode == 1) {
				showCards(account.getVoucherItems());
			} else if (mode == 0) {
				showCards(account.getGiftCardItems());
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.register:
				// Each mode sends its own request, and the coupon request carries no PIN.
				if (validateInput()) {
					if (mode == 2) {
						registerCoupon(userViewModel.getUserAccount().getValue(), cardNumberLayout.getEditText().getText().toString().trim());
					} else if (mode == 0) {
						registerGiftCard(userViewModel.getUserAccount().getValue(), cardNumberLayout.getEditText().getText().toString().trim(),
								pinLayout.getEditText().getText().toString().trim());
					} else if (mode == 1) {
						registerVoucher(userViewModel.getUserAccount().getValue(), cardNumberLayout.getEditText().getText().toString().trim(),
								pinLayout.getEditText().getText().toString());
					}
				}
				break;
			case R.id.text_top_bar_right:
				ArrayList<GiftCardItem> selectedItems = adapter.getSelectedItems();
				// An empty selection keeps the screen open; with maxSelect 2, picking 3 cards
				// shows the limit toast, while a maxSelect of 0 allows any count.
				if (selectedItems.isEmpty()) {
					AppUtils.showLongToast(R.string.please_select_one_item);
					break;
				} else if (maxSelect > 0 && selectedItems.size() > maxSelect) {
					AppUtils.showLongToast(getString(R.string.you_only_choose_maximum_item, maxSelect));
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("VoucherCoupon.CARD_SELECTED", selectedItems);
				bundle.putInt("mode", mode);
				// The previous screen receives the chosen cards and the mode under this key
				// through the parent fragment manager, and this screen then closes.
				getParentFragmentManager().setFragmentResult("VoucherCoupon.CARD_SELECTED", bundle);
				goBack();
				break;
			case R.id.btn_right_menu:
				openDrawer(Gravity.END);
				break;
                default:
                    super.onClick(view);
		}
	}

	private void handleGiftCardResult(Resource resource) {
		// Hiding first means only the key checks below can turn the indicator back on.
		hideLoading();
		switch (resource.getStatus()) {
			case LOADING:
				// only the card registration requests show the loading indicator
				if (resource.getApiKey() == 46
						|| resource.getApiKey() == 47
						|| resource.getApiKey() == 109) {
					showLoading();
				}
				break;
			case SUCCESS:
				if (resource.getApiKey() == 109) {
					GiftCardItem.Response response = (GiftCardItem.Response) resource.getData();
					// A type of "old", in any letter case, clears the form, reloads the account
					// and stays here; any other type opens the detail screen for the returned id.
					if ("old".equalsIgnoreCase(response.getType())) {
						cardNumberLayout.getEditText().setText("");
						pinLayout.getEditText().setText("");
						refreshCards(userViewModel.getUserAccount().getValue());
						AppUtils.showLongToast(getString(R.string._successfully, getString(R.string.add_card)));
					} else {
						AppUtils.showLongToast(getString(R.string._successfully, getString(R.string.add_card)));
						navigate(AppDirections.myGiftDetail(response.getId()));
					}
				}
				if (resource.getApiKey() == 47
						|| resource.getApiKey() == 46) {
					// For these two keys the data is a message text; an empty message changes
					// nothing.
					String message = (String) resource.getData();
					if (!TextUtils.isEmpty(message)) {
						cardNumberLayout.requestFocus();
						cardNumberLayout.getEditText().setText("");
						pinLayout.getEditText().setText("");
						refreshCards(userViewModel.getUserAccount().getValue());
						AppUtils.showLongToast(message);
					}
				}
				break;
			case ERROR:
				AppUtils.showLongToast(resource.getError().getMessage());
			default:
				break;
		}
	}

	public final void registerCoupon(UserAccount userAccount, String code) {
		// A null account, as LiveData returns before its first value, falls back to the session
		// user.
		if (userAccount == null) {
			userAccount = UserSession.getCurrentUser();
		}
		viewModel.registerCoupon(userAccount.getUserId(), code);
	}

	public final void registerGiftCard(UserAccount userAccount, String code, String pin) {
		if (userAccount == null) {
			userAccount = UserSession.getCurrentUser();
		}
		viewModel.registerGiftCard(userAccount.getUserId(), code, pin);
	}

	public final void registerVoucher(UserAccount userAccount, String code, String pin) {
		if (userAccount == null) {
			userAccount = UserSession.getCurrentUser();
		}
		viewModel.registerVoucher(userAccount.getUserId(), code, pin);
	}

	public final void refreshCards(UserAccount userAccount) {
		if (userAccount == null) {
			userAccount = UserSession.getCurrentUser();
		}
		// The reloaded account comes back through the userAccount observer, which passes the list
		// for the current mode to showCards.
		userViewModel.loadAccount(userAccount.getUserId());
	}

	public final void showCards(ArrayList<GiftCardItem> cards) {
		// Only gift cards show a total: balances of 100000 and 50000 give 150000, which
		// formatPrice then formats; a null list gives 0.
		if (mode == 0) {
			totalBalanceLayout.setVisibility(View.VISIBLE);
			double total = 0d;
			if (cards != null) {
				for (GiftCardItem card : cards) {
					total += card.getBalance();
				}
			}
			totalBalanceText.setText(AppUtils.formatPrice(total, true));
		} else {
			totalBalanceLayout.setVisibility(View.GONE);
		}
		// Stored before submitting, so onViewCreated can reuse the same list when the view is
		// rebuilt.
		this.cards = cards;
		// onSelectionChanged is an empty callback that runs once the new list has been applied.
		adapter.submitList(cards, VoucherCoupon::onSelectionChanged);
	}

	public final boolean validateInput() {
		String field;
		// The card number is trimmed, so a number made only of spaces counts as empty.
		if (TextUtils.isEmpty(cardNumberLayout.getEditText().getText().toString().trim())) {
			field = numberHint;
			AppUtils.showShortToast(getString(R.string.field_is_not_empty, field));
			return false;
		} else if (pinLayout.getEditText().getText().length() <= 0
				&& pinLayout.getVisibility() == View.VISIBLE) {
			// The PIN is required only while its field is visible, which is in every mode except
			// coupons.
			field = getString(R.string.coupon_card_pin);
			AppUtils.showShortToast(getString(R.string.field_is_not_empty, field));
			return false;
		}
		return true;
	}

	public static void onSelectionChanged() {}

	/**
	 * Left empty: the listener exists so that row taps pass the adapter's null check, and the rows
	 * toggle their own selection.
	 */
	@Override
	public void onItemClick(int position, Object data, View view) {}

	public static class GiftCardAdapter extends BaseListAdapter<GiftCardItem> {
		public Context context;
		/**
		 * Selection is keyed by card number and only true values are stored, so a missing key
		 * means unselected and cards sharing a number share one state.
		 */
		public final HashMap<String, Boolean> selectedMap = new HashMap<>();

		public GiftCardAdapter(Context context, DiffUtil.ItemCallback diffCallback) {
			super(diffCallback);
			this.context = context;
		}

		public final void toggleSelection(int position) {
			// A selected key is removed and an unselected one is added, which flips the state for
			// that card number.
			final String key = getItem(position).getCardNumber();
			if (Boolean.TRUE.equals(selectedMap.get(key))) {
				selectedMap.remove(key);
			} else {
				selectedMap.put(key, true);
			}
		}

		public ArrayList<GiftCardItem> getSelectedItems() {
			final ArrayList<GiftCardItem> items = new ArrayList<>();
			// Walks the current list in order, so the result follows display order, and keys of
			// cards no longer listed are ignored.
			for (int i = 0; i < getItemCount(); i++) {
				if (Boolean.TRUE.equals(selectedMap.get(getItem(i).getCardNumber())))
					items.add(getItem(i));
			}
			return items;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.card_member_item, parent, false);
			return new GiftCardViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((GiftCardViewHolder) holder).numberText.setText(getItem(position).getCardNumber());
			((GiftCardViewHolder) holder).nameText.setText(getItem(position).getCardName());
			((GiftCardViewHolder) holder).expiredDateText.setText(context.getString(R.string.expired_date)
					+ ": " + getItem(position).getExpireDate());
			// The check mark follows the selection map, so recycled rows show the right state.
			if (Boolean.TRUE.equals(selectedMap.get(getItem(position).getCardNumber()))) {
				((GiftCardViewHolder) holder).checkImage.setVisibility(View.VISIBLE);
			} else {
				((GiftCardViewHolder) holder).checkImage.setVisibility(View.GONE);
			}
		}

		public static void toggleSelectionOf(GiftCardAdapter adapter, int position) {
			adapter.toggleSelection(position);
		}

		public class GiftCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public TextView numberText;
			public TextView nameText;
			public TextView expiredDateText;
			public TextView balanceText;
			public ImageView checkImage;

			public GiftCardViewHolder(View itemView) {
				super(itemView);
				nameText = (TextView) itemView.findViewById(R.id.name);
				numberText = (TextView) itemView.findViewById(R.id.number);
				expiredDateText = (TextView) itemView.findViewById(R.id.expired_date);
				balanceText = (TextView) itemView.findViewById(R.id.balance);
				checkImage = (ImageView) itemView.findViewById(R.id.image_check);
				// Balance is always hidden in these rows; in gift card mode the total above the
				// list shows it instead.
				balanceText.setVisibility(View.GONE);
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				// Taps are ignored when there is no listener or when the row has no adapter
				// position, for example while it is being removed.
				if (itemClickListener == null
						|| getBindingAdapterPosition() == RecyclerView.NO_POSITION
								|| getBindingAdapter() == null) return;
				toggleSelection(getBindingAdapterPosition());
				// Rebinding the same row updates its check mark from the map.
				getBindingAdapter().notifyItemChanged(getBindingAdapterPosition());
			}
		}
	}
}
