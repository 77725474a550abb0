/*
 * Lists the signed-in user's member cards and lets the user register a new card by number. Cards
 * come from the activity-scoped user view model, and onUserLoaded feeds them to the adapter. A
 * successful response tagged 45 from this fragment's own response view model triggers an account
 * refetch through loadCards. The list is cached in cardItems so that a rebuilt view reuses it
 * instead of fetching again. Tapping a card opens the detail screen, but only for detail-enabled
 * cgvian or cgvaeon cards.
 */
package com.braroza.cinema.vn.ui.MemberCard;

import app.util.AppUtils;
import app.util.BaseFragment;
import app.util.BaseListAdapter;
import app.util.ColorDividerDecoration;
import app.util.ItemClickListener;
import app.util.Resource;
import app.util.ResponseViewModel;
import app.util.UserAccountViewModel;
import app.util.UserSession;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.CardMemberItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class MemberCard extends BaseFragment implements ItemClickListener {

    public TextView yourCardText;
    public TextInputLayout cardNumberInput;
    public RecyclerView recyclerView;
    public ArrayList<CardMemberItem> cardItems;
    public CardAdapter adapter;
    public ResponseViewModel viewModel;

    /**
     * The spinner is cleared first on every status, so LOADING with key 45 shows it again and any
     * other key leaves it hidden. SUCCESS with key 45 refetches the account, and onUserLoaded,
     * which observes the same user data, is where cards get shown. Errors produce a toast whatever
     * their key.
     */
    private void handleState(Resource state) {
        hideLoading();
        switch (state.getStatus()){
            case LOADING: {
                if(state.getApiKey() == 45) {
                    showLoading();
                }
                break;
            }
            case SUCCESS: {
                if(state.getApiKey() == 45) {
                    loadCards(userViewModel.getUser().getValue());
                }
                break;
            }
            case ERROR: {
                AppUtils.showLongToast(state.getErrorCode().getMessage());
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_card, container, false);
        cardNumberInput = view.findViewById(R.id.til_member_card);
        yourCardText = view.findViewById(R.id.your_card);
        recyclerView = view.findViewById(R.id.rcv);
        view.findViewById(R.id.register).setOnClickListener(this);

        String yourCard = getString(R.string.your_card, getString(R.string.member_card));
        yourCardText.setText(yourCard);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        ColorDividerDecoration decoration = new ColorDividerDecoration(getResources().getColor(R.color.TicketDetailBG), getResources().getDimensionPixelOffset(R.dimen.dimen_1_2));
        recyclerView.addItemDecoration(decoration);
        // The CardMemberItem instance is passed as the DiffUtil.ItemCallback, so submitList uses
        // it to compare the old and new cards.
        adapter = new CardAdapter(requireActivity(), new CardMemberItem());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope shares the account data with other fragments of the same activity, while
        // the response view model below is scoped to this fragment alone.
        userViewModel = new ViewModelProvider(requireActivity()).get(UserAccountViewModel.class);
        userViewModel.getUser().observe(getViewLifecycleOwner(), this::onUserLoaded);

        viewModel = new ViewModelProvider(this).get(ResponseViewModel.class);
        viewModel.getResponse().observe(getViewLifecycleOwner(), this::handleState);
        // cardItems outlives the view, so when only the view is rebuilt the cached list is
        // resubmitted. Only a fragment that has never received cards triggers a fetch.
        if(cardItems == null) {
            loadCards(userViewModel.getUser().getValue());
        } else {
            showCards(cardItems);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        titleView.setText(getString(R.string.member_card));
        rightButton.setVisibility(View.GONE);
    }

    public static class CardAdapter extends BaseListAdapter<CardMemberItem> {
        public Context context;

        public CardAdapter(Context context, @NonNull DiffUtil.ItemCallback diffCallback) {
            super(diffCallback);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CardMemberItem item = getItem(position);
            CardViewHolder viewHolder = (CardViewHolder) holder;
            viewHolder.number.setText(item.getCardNumber());
            // For a card of type cgvian, compared case-insensitively, the name gets the
            // cgvian_remain string formatted with getRemainTicket appended after a space. Every
            // other type shows the bare card name.
            viewHolder.name.setText(item.getCardType().equalsIgnoreCase("cgvian") ? item.getCardName()+" " + context.getString(R.string.cgvian_remain, item.getRemainTicket()) : item.getCardName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_member_item, parent, false);
            return new CardViewHolder(view);
        }

        public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView name;
            public TextView number;
            public TextView expiredDate;
            public TextView balance;
            public ImageView checkImage;

            public CardViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                number = itemView.findViewById(R.id.number);
                expiredDate = itemView.findViewById(R.id.expired_date);
                balance = itemView.findViewById(R.id.balance);
                checkImage = itemView.findViewById(R.id.image_check);
                // This list shows only name and number, so the item layout's expiry, balance and
                // check views are hidden once when each holder is created.
                expiredDate.setVisibility(View.GONE);
                balance.setVisibility(View.GONE);
                checkImage.setVisibility(View.GONE);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION while the item is being removed or the
                // adapter is updating, so such taps are dropped instead of reading an invalid
                // index.
                if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(getAdapterPosition(), getItem(getAdapterPosition()), view);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, Object data, View view) {
        CardMemberItem item = (CardMemberItem) data;
        // Only cards with showDetail equal to 1 and of type cgvian or cgvaeon, compared
        // case-insensitively, open the detail screen; taps on other cards do nothing.
        if(item.getShowDetail() == 1 && (item.getCardType().equalsIgnoreCase("cgvian") || item.getCardType().equalsIgnoreCase("cgvaeon"))) {
            navigate(
                    MemberCardDirections.actionToMemberCardDetail(item));
        }
    }

    @Override
    public void onUserLoaded(UserAccount user) {
        super.onUserLoaded(user);
        // Without an email the user is asked to add one, and the card list is not updated from
        // this account value.
        if(TextUtils.isEmpty(user.getEmail())) {
            promptUpdateEmail();
        } else {
            showCards(user.getMemberCardItems());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.register: {
                if(validateInput()) {
                    // The input is trimmed again here, so the number sent matches what
                    // validateInput checked.
                    registerCard(userViewModel.getUser().getValue(), cardNumberInput.getEditText().getText().toString().trim());
                }
                break;
            } default: {
                // Other clicks go to BaseFragment's shared handling.
                super.onClick(view);
                break;
            }
        }
    }

    public final void showCards(ArrayList<CardMemberItem> cards) {
        // The list is cached so that onViewCreated can resubmit it after the view is rebuilt,
        // without a new fetch.
        this.cardItems = cards;
        adapter.submitList(cards);
    }

    public final void loadCards(UserAccount user) {
        // The LiveData may have no value yet, so the session user supplies the id.
        if(user == null) {
            user = UserSession.getCurrentUser();
        }
        userViewModel.fetchAccount(user.getUserId());
    }

    public final void registerCard(UserAccount user, String cardNumber) {
        if(user == null) {
            user = UserSession.getCurrentUser();
        }
        // The outcome is handled by handleState, through the response LiveData observed in
        // onViewCreated.
        viewModel.loadDataAsync(user.getUserId(), cardNumber);
    }

    public final boolean validateInput() {
        String cardNumber = cardNumberInput.getEditText().getText().toString().trim();
        // Trimming makes whitespace-only input count as empty: "   " becomes "", which fails with
        // a toast.
        if(TextUtils.isEmpty(cardNumber)) {
            AppUtils.showShortToast(
                            getString(R.string.field_is_not_empty, getString(R.string.member_card)));
            return false;
        }
        return true;
    }
}
