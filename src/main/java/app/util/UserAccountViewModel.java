package app.util;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.entity.BillingItem;
import com.braroza.cinema.vn.entity.CinemaItem;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.GiftItem;
import com.braroza.cinema.vn.entity.ProductItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.ShopCartSelectedItem;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.MyApplication;

import app.ServerApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The account shared by MainActivity and its fragments (taken from the activity's ViewModel
 * store). It publishes the signed-in account and the result of the auto login; the auth results
 * go through the inherited stream under api key 9, the id of the auto-login path.
 */
public class UserAccountViewModel extends BaseViewModel {

    private static final String KEY_ACCOUNT = "user_account";

    public final MutableLiveData<UserAccount> account = new MutableLiveData<>();

    /**
     * The signed-in user's gift cards, for the screens that show the default one.
     */
    public final MutableLiveData<ArrayList<GiftItem>> giftCards = new MutableLiveData<>();

    public UserAccountViewModel(SavedStateHandle savedStateHandle) {
        super(savedStateHandle);
        // A recreated activity gets back the account it had saved; otherwise the stored one.
        UserAccount saved = savedStateHandle.get(KEY_ACCOUNT);
        account.setValue(saved != null ? saved : UserSession.getAccount());
    }

    /**
     * Logs in on a worker thread. LOADING is posted first, then the result; on success the
     * account is stored in the session and published.
     */
    public void login(String email, String password, boolean isAutoLogin) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestLogin(email, password, isAutoLogin));
    }

    private void requestLogin(String email, String password, boolean isAutoLogin) {
        // postValue calls made before the main thread runs are merged, so an observer may see only
        // the result and not this LOADING state.
        liveData.postValue(new Resource<>(9));
        ResponseData response = ServerApi.loginAuto(email, password, isAutoLogin);
        if (response.getData() != null) {
            try {
                // Any parse failure leaves the raw String as the response data, and the account is
                // neither saved nor published.
                JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                UserAccount userAccount = new UserAccount(data);
                // The password is kept so the next start can log in again with it.
                userAccount.setPassword(password);
                UserSession.saveUserAccount(userAccount);
                // Both stores are written before the account is published.
                UserSession.saveLoginAccount(userAccount);
                response.setData(userAccount);
                account.postValue(userAccount);
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(9, response));
    }

    public MutableLiveData<Resource> getAuthState() {
        return liveData;
    }

    public MutableLiveData<ArrayList<GiftItem>> getGiftCards() {
        return giftCards;
    }

    /**
     * Every account getter in this class returns the same LiveData, so a screen observing any of
     * them sees every update.
     */
    public MutableLiveData<UserAccount> getAccount() {
        return account;
    }

    public MutableLiveData<UserAccount> getUserAccountLiveData() {
        return account;
    }

    public MutableLiveData<UserAccount> getUserAccount() {
        return account;
    }

    public MutableLiveData<UserAccount> getAccountLiveData() {
        return account;
    }

    public MutableLiveData<UserAccount> getUserLiveData() {
        return account;
    }

    public MutableLiveData<UserAccount> getAccountData() {
        return account;
    }

    public MutableLiveData<UserAccount> getUser() {
        return account;
    }

    /**
     * Keeps the current account in the saved state, so a recreated activity starts with it.
     */
    public void saveState() {
        // SavedStateHandle only accepts values a Bundle can hold, so UserAccount must stay
        // storable that way.
        savedStateHandle.set(KEY_ACCOUNT, account.getValue());
    }

    /**
     * Drops the saved account after the session was cleared.
     */
    public void clearSession() {
        // Only the saved copy is dropped. The account LiveData keeps its value until something
        // sets it again.
        savedStateHandle.remove(KEY_ACCOUNT);
    }

    /**
     * Loads the account of userId from the server on a worker thread. LOADING is posted first,
     * then the result under api key 15, the id of the account path; on success the account is
     * stored in the session and published. The signed-in user's password and token are kept
     * when the loaded account has the same email.
     */
    public void loadAccount(String userId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestAccount(userId));
    }

    private void requestAccount(String userId) {
        liveData.postValue(new Resource<>(15));
        // The session account is read before the request, so the credentials copied are those held
        // when the load started.
        UserAccount current = UserSession.getAccount();
        ResponseData response = ServerApi.fetchUserAccount(userId);
        if (response.getData() != null) {
            try {
                JSONObject data = new JSONObject((String) response.getData()).getJSONObject("data");
                UserAccount userAccount = new UserAccount(data);
                // The email match ignores case. A different account takes no credentials from the
                // current one.
                if (userAccount.getEmail().equalsIgnoreCase(current.getEmail())) {
                    userAccount.setPassword(current.getPassword());
                    userAccount.setAccessToken(current.getAccessToken());
                }
                // Unlike login, this saves only the user account; the login account stays as it
                // was.
                UserSession.saveUserAccount(userAccount);
                response.setData(userAccount);
                account.postValue(userAccount);
            } catch (Exception ignored) {
            }
        }
        liveData.postValue(new Resource<>(15, response));
    }

    /**
     * Publishes the given account again, so its observers get a fresh value.
     */
    public void setAccount(UserAccount userAccount) {
        // setValue must be called on the main thread; use postValue from worker threads.
        account.setValue(userAccount);
    }

    /**
     * Loads the given account's user again from the server, and its gift cards before it, so the
     * gift screens get the fresh list (the default card, the balances).
     */
    public void refreshAccount(UserAccount userAccount) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // The cards are fetched before the account, in one task. Only an ArrayList result is
            // posted; any other result leaves giftCards unchanged.
            ResponseData cards = GiftCollectionViewModel.requestGiftCards(userAccount.getEmail(), userAccount.getUserId());
            if (cards.getData() instanceof ArrayList) {
                giftCards.postValue((ArrayList<GiftItem>) cards.getData());
            }
            // This calls requestAccount directly rather than loadAccount, so the account load
            // stays on this thread and runs after the cards.
            requestAccount(userAccount.getUserId());
        });
    }

    // Other names the screens use for the loads above.

    public void refreshUser(UserAccount userAccount) {
        refreshAccount(userAccount);
    }

    public void refreshAccount(String userId) {
        loadAccount(userId);
    }

    public void fetchAccount(String userId) {
        loadAccount(userId);
    }

    public void fetchUserAccount(String userId) {
        loadAccount(userId);
    }

    public MutableLiveData<Resource> getAccountState() {
        return liveData;
    }

    // The account's gift cards, shared by the gift screens (giftCards under its other name): the
    // card list sets it, the others observe it for fresh balances.
    public final MutableLiveData<ArrayList<GiftItem>> giftItems = giftCards;

    /**
     * giftItems is giftCards itself, not a copy, so a post to either one reaches the observers of
     * both.
     */
    public MutableLiveData<ArrayList<GiftItem>> getGiftItems() {
        return giftItems;
    }

    // The store order shared by the shop screens: the cart by product id, the pickup cinema and
    // the pickup date ("yyyyMMdd", today until one is chosen).
    public final MutableLiveData<HashMap<String, ProductItem>> cart = new MutableLiveData<>(new HashMap<>());
    /**
     * These are plain fields, not LiveData: changing them notifies no observer.
     */
    public CinemaItem selectedCinema;
    /**
     * The date is fixed when the ViewModel is created. It stays on that day until setCinemaAndDate
     * or resetSelection changes it.
     */
    public String selectedDate = AppUtils.formatDate(Calendar.getInstance().getTime(), "yyyyMMdd");

    // The account's gift cards as last loaded (giftCards), shared by the screens that list them.
    public final MutableLiveData<ArrayList<GiftItem>> gifts = giftCards;

    /**
     * gifts is also giftCards itself.
     */
    public MutableLiveData<ArrayList<GiftItem>> getGifts() {
        return gifts;
    }

    public MutableLiveData<HashMap<String, ProductItem>> getCart() {
        return cart;
    }

    public CinemaItem getSelectedCinema() {
        return selectedCinema;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public CinemaItem getCinema() {
        return selectedCinema;
    }

    public String getReceiveDate() {
        return selectedDate;
    }

    public void setCinemaAndDate(CinemaItem cinema, String date) {
        // The cart is kept. clearOrder or resetSelection is what empties it.
        selectedCinema = cinema;
        selectedDate = date;
    }

    /**
     * Every cart line of every product, in cart order.
     */
    public ArrayList<ShopCartSelectedItem> getProductItems() {
        ArrayList<ShopCartSelectedItem> items = new ArrayList<>();
        if (cart.getValue() != null) {
            for (ProductItem product : cart.getValue().values()) {
                items.addAll(product.getShopCartSelectedItems());
            }
        }
        return items;
    }

    /**
     * Empties the cart (a new cinema or date); the pickup choice stays.
     */
    public void clearOrder() {
        // A new map is set rather than the old one cleared, so a map an observer already holds
        // keeps its contents.
        cart.setValue(new HashMap<>());
    }

    /**
     * After a finished payment the cart is emptied, so it is not paid twice.
     */
    public void resetCheckout() {
        clearOrder();
    }

    /**
     * Puts a product's cart lines into the cart: a line with the same sub-item selection as one
     * already there adds its quantity to it, any other line is appended.
     */
    public void addToCart(ProductItem product) {
        // The stored map is changed in place and then set again, so observers receive the same
        // instance with new contents.
        HashMap<String, ProductItem> items = cart.getValue() != null ? cart.getValue() : new HashMap<>();
        ProductItem inCart = items.get(product.getProductId());
        if (inCart == null) {
            // The first add stores the given product object itself, so later merges and quantity
            // changes alter that object.
            items.put(product.getProductId(), product);
        } else {
            for (ShopCartSelectedItem line : product.getShopCartSelectedItems()) {
                ShopCartSelectedItem same = null;
                for (ShopCartSelectedItem existing : inCart.getShopCartSelectedItems()) {
                    // A match on the sub-item selection merges the two lines: quantities 2 and 1
                    // become one line of 3, and the incoming line object is dropped.
                    if (existing.getSelectedSubItems().equals(line.getSelectedSubItems())) {
                        same = existing;
                        break;
                    }
                }
                if (same != null) {
                    same.setSelectedQuantity(same.getSelectedQuantity() + line.getSelectedQuantity());
                } else {
                    inCart.getShopCartSelectedItems().add(line);
                }
            }
        }
        cart.setValue(items);
    }

    /**
     * Changes one cart line: action 0 adds one, 1 takes one away, 2 removes the line; a product
     * left without lines leaves the cart.
     */
    public void updateQuantity(ShopCartSelectedItem line, int action) {
        HashMap<String, ProductItem> items = cart.getValue();
        ProductItem product = items != null ? items.get(line.getProductId()) : null;
        // A line whose product is not in the cart is ignored, and no observer is notified.
        if (product == null) return;
        ArrayList<ShopCartSelectedItem> lines = product.getShopCartSelectedItems();
        if (action == 0) {
            // The line is changed in place, so it must be the instance held in the cart.
            line.setSelectedQuantity(line.getSelectedQuantity() + 1);
        } else if (action == 1) {
            line.setSelectedQuantity(line.getSelectedQuantity() - 1);
        } else if (action == 2) {
            // List.remove matches by equals and removes the first equal line.
            lines.remove(line);
        }
        // Only action 2 removes a line; action 1 just lowers the line's quantity.
        if (lines.isEmpty()) {
            items.remove(line.getProductId());
        }
        cart.setValue(items);
    }

    /**
     * The pickup cinema and date as one value, under "current_cinema" and "current_date".
     */
    public MutableLiveData<HashMap<String, Object>> getSelectedCinemaAndDate() {
        // This builds a new LiveData on every call, holding a snapshot that later changes do not
        // update.
        HashMap<String, Object> selection = new HashMap<>();
        selection.put("current_cinema", selectedCinema);
        selection.put("current_date", selectedDate);
        return new MutableLiveData<>(selection);
    }

    /**
     * Drops the pickup choice (no cinema, today) and the cart made for it.
     */
    public void resetSelection() {
        selectedCinema = null;
        selectedDate = AppUtils.formatDate(Calendar.getInstance().getTime(), "yyyyMMdd");
        clearOrder();
    }

    // A one-off action of the shop screens (R.id.payment: open the cart). It goes back to 0 once
    // handed out, so a screen that observes it again later does not repeat it.
    public final MutableLiveData<Integer> actionSelected = new MutableLiveData<>(0);

    public MutableLiveData<Integer> getActionSelected() {
        return actionSelected;
    }

    public void selectAction(int action) {
        // Both calls run on the main thread: active observers get the action and then 0. Since the
        // value left is 0, observers must ignore 0 and a later observer sees nothing to repeat.
        actionSelected.setValue(action);
        actionSelected.setValue(0);
    }

    /**
     * Sends the cart (products, the JSON the cart screen builds) for the pickup cinema and date
     * on a worker thread; the bill comes back under api key 63.
     */
    public void placeOrder(String products) {
        // The cinema and date are read on the calling thread, so a change of selection after this
        // call does not alter the order. An empty cinema id is sent when none is chosen.
        String cinemaId = selectedCinema != null ? selectedCinema.getCinemaId() : "";
        String date = selectedDate;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            liveData.postValue(new Resource<>(63));
            ResponseData response = ServerApi.createShopCart(UserSession.getUserId(), cinemaId, date, products);
            if (response.getData() != null) {
                try {
                    response.setData(new BillingItem(new JSONObject((String) response.getData()).getJSONObject("data")));
                } catch (Exception e) {
                    // On a parse failure the raw data is replaced by null plus error code -1
                    // carrying the app's generic error message.
                    response.setData(null);
                    response.addErrorCode(new ErrorCode(-1, MyApplication.getInstance().getString(R.string.error_message)));
                }
            }
            liveData.postValue(new Resource<>(63, response));
        });
    }
}
