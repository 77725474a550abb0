/*
 * Part of the stand-in for the app's backend server (see StandInServer): the route table keyed by
 * endpoint id (the n of CgvConfigs.getAPI(n), served as /api/<n>), the made-up data set it reads
 * from data/standin/server/*.json, and what is posted while it runs (accounts, OTPs, carts,
 * orders, bookings). Every answer is {"data": ...}; an error is a non-200 status with
 * {"code": <status>, "detail": <text>}, the shape ErrorCode(JSONObject) reads.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Keeps the whole server state in memory and answers each request from it. The constructor loads
 * the JSON data and fills the route table, and answer() runs the route for the request's id.
 * answer, uploadedImage, page, checkoutResult and markPaid are synchronized on this object. The
 * private handlers are reached only through answer, or through markPaid, which order() calls while
 * already holding the lock. So every map, list and counter below is read and written under that
 * one lock.
 */
final class Endpoints {

    /** The one OTP the stand-in sends and accepts. */
    static final String OTP = "246810";

    /** An error answer: HTTP status and body {"code": status, "detail": text}. */
    static final class Failure extends Exception {
        /**
         * HTTP status of the error answer; toJson leaves it out of the body, so whoever sends the
         * answer reads it from here.
         */
        final int status;
        /**
         * Code written into the body. It equals status unless the three-argument constructor is
         * given another value, as resetPin does with 400 and 900.
         */
        final int code;

        /**
         * Body code equals the HTTP status: Failure(404, "Cart not found") answers status 404 with
         * {"code": 404, "detail": "Cart not found"}.
         */
        Failure(int status, String detail) {
            this(status, status, detail);
        }

        /** An answer with HTTP status status whose body says code, a code of the app's own (900: an OTP is needed). */
        Failure(int status, int code, String detail) {
            // The detail becomes the exception message, which toJson reads back through
            // getMessage.
            super(detail);
            this.status = status;
            this.code = code;
        }

        /**
         * Builds only the body {"code", "detail"}; the status field travels beside it.
         */
        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("detail", getMessage());
            return o;
        }
    }

    /**
     * One handler per endpoint id. It returns the whole answer object, usually built with ok or
     * message, or throws Failure to answer with an error.
     */
    interface Route {
        JsonElement answer(StandInServer.Request r) throws Failure;
    }

    /**
     * One user. password, pin, pushToken and likedMovies sit outside profile, and profile(a)
     * copies only profile, so account answers never carry them. The lists are answered by their
     * own routes.
     */
    private static final class Account {
        JsonObject profile;
        String password;
        /** The payment PIN (QR payment at the counter), set through the reset-PIN exchange. */
        String pin = "";
        /**
         * Written by api 26 through registerPushToken.
         */
        String pushToken = "";
        /**
         * Paid tickets (markPaid) are appended here. Refunds change the entries in place.
         */
        JsonArray tickets = new JsonArray();
        JsonArray giftCards = new JsonArray();
        JsonArray storeOrders = new JsonArray();
        /** redeemed rewards, MyRewardItem */
        JsonArray rewards = new JsonArray();
        /**
         * Movie ids this account likes. A set, so liking twice counts once; likes() counts it
         * across all accounts.
         */
        Set<String> likedMovies = new HashSet<>();
    }

    /**
     * Endpoint id to handler, filled once by the constructor through on().
     */
    private final Map<Integer, Route> routes = new HashMap<>();
    /**
     * File name (without .json) to its parsed content. Handlers deep-copy before adding fields,
     * except where account arrays are taken over as they are.
     */
    private final Map<String, JsonElement> data = new HashMap<>();
    /**
     * Registered accounts in load order, then in registration order; findAccount returns the first
     * one that matches.
     */
    private final List<Account> accounts = new ArrayList<>();
    /** contact (phone or email, lower case) -> the OTP sent to it */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * Every cart made by newCart, by its "C" id. Carts are never removed, so order() and markPaid
     * can read a cart back later.
     */
    private final Map<String, JsonObject> carts = new HashMap<>();
    /**
     * Orders by their "O" id; a cancelled one stays, with status canceled.
     */
    private final Map<String, JsonObject> orders = new HashMap<>();
    /**
     * Avatar image bytes by the path uploadAvatar chose, for example "/img/avatar/1001-1007.png".
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** card numbers of gifts.json's "cards" that an account added (api 109) */
    private final Set<String> addedCards = new HashSet<>();
    /** seats of paid tickets: "<session id> <row label><seat number>" */
    private final Set<String> soldSeats = new HashSet<>();
    /** what was sent through the category register forms (api 79) */
    private final List<JsonObject> registrations = new ArrayList<>();
    /**
     * One counter for every made-up id: account entity_id, carts "C", orders "O", gift cards "G",
     * redeemed rewards "R", avatar paths and payment codes. The prefixes keep the kinds apart; the
     * numbers never repeat.
     */
    private int nextId = 1000;

    /**
     * Each of the eleven names must exist as /standin/server/<name>.json on the classpath, or load
     * throws IllegalStateException and no Endpoints is made.
     */
    Endpoints() {
        for (String name : new String[]{"home", "movies", "cinemas", "sessions", "news", "places", "accounts", "shop", "gifts", "rewards", "members"}) {
            data.put(name, load(name));
        }
        // Every entry of accounts.json needs "password" and "profile"; pin and the four lists are
        // optional and keep their empty defaults when absent.
        for (JsonElement e : data.get("accounts").getAsJsonArray()) {
            Account a = new Account();
            a.password = e.getAsJsonObject().get("password").getAsString();
            if (e.getAsJsonObject().has("pin")) a.pin = e.getAsJsonObject().get("pin").getAsString();
            a.profile = e.getAsJsonObject().getAsJsonObject("profile");
            // The arrays are taken from the loaded data without copying, so tickets added later
            // also land in data.get("accounts").
            if (e.getAsJsonObject().has("tickets")) a.tickets = e.getAsJsonObject().getAsJsonArray("tickets");
            if (e.getAsJsonObject().has("gift_cards")) a.giftCards = e.getAsJsonObject().getAsJsonArray("gift_cards");
            if (e.getAsJsonObject().has("store_orders")) a.storeOrders = e.getAsJsonObject().getAsJsonArray("store_orders");
            if (e.getAsJsonObject().has("rewards")) a.rewards = e.getAsJsonObject().getAsJsonArray("rewards");
            accounts.add(a);
        }

        // --- app start: splash, banners, extra config, version, push token
        on(53, r -> ok(home("splash_footer")));             // SplashScreen {url}; HomeFragment footer {master_b, footer_b_title, footer_b, urlFullBanner}
        // home() turns a missing "startup_banner" into JSON null, so the answer is {"data": null}.
        on(19, r -> ok(home("startup_banner")));            // ServerApi.getBanner(): a TopBannerItem object; null = no banner dialog
        on(34, r -> ok(home("extra_config")));              // ServerApi.getExtraConfig(): {android_minimum_version, show_reward}
        on(39, r -> ok(home("version")));                   // version check: VersionItem {version_name, version_code}
        on(26, this::registerPushToken);                    // registerDeviceToken(customer_id, device_token)

        // --- account
        on(9, this::login);                                 // loginAuto(email, password, auto)
        on(22, this::login);                                // loginWithPassword(email, password)
        on(35, this::checkRegistration);                    // createAccount: checks the form, creates nothing
        // The contact is the telephone parameter; route 70 below uses email instead. Both go
        // through the same OTP table.
        on(37, r -> sendOtp(r.param("telephone"), r));      // sendOtpToTelephone(action, otp_force, telephone)
        on(70, r -> sendOtp(r.param("email"), r));          // sendOtpToEmail(action, otp_force, email)
        // Only the telephone key is checked here, because verifyOtp passes an empty email to
        // checkOtp.
        on(38, r -> verifyOtp(r.param("telephone"), r.param("otp")));
        on(69, this::resetPin);                             // resetPin(userEmail, userPhone, userPin, userOtp): ResetPin
        on(14, this::register);                             // registerAccount(..., otp)
        on(40, this::resetPassword);                        // resetPassword(email_telephone, newpassword, otp)
        // findAccount accepts email, phone, user id or token alike, so routes 15 and 11 resolve
        // the same accounts; they differ only in where the key is read.
        on(15, r -> ok(profile(account(r.part(0)))));       // GET /api/15/<user id>: account info
        on(11, r -> ok(profile(account(r.param("access_token")))));
        on(16, this::updateAccount);                        // updateAccount(email, ..., telephone_new, otp)
        on(41, this::updateAccount);                        // updateTelephone(..., old_telephone, telephone)
        on(24, this::changePassword);                       // changePassword(email, current_password, new_password)
        on(83, this::deleteAccount);                        // deleteAccount(user_id): delete account
        on(93, this::logout);                               // ServerApi.logout(userId) = closeUserSession(usersessionid = user id)
        on(10, this::uploadAvatar);                         // multipart avatar upload, file name = user id
        on(12, r -> ok(places("cities")));                  // cities: ProvinceDistrictItem {value, label}
        on(13, r -> ok(districts(r.part(0))));              // GET /api/13/<region id>: districts

        // --- home
        on(28, r -> ok(home("top_banners")));               // TopBannerItem[]
        on(74, r -> ok(home("categories")));                // HomeCategoryItem[]
        on(2, r -> ok(data.get("news")));                   // NewsOffersItem[]
        // With null sessions, every city and every cinema is listed, without "languages".
        on(6, r -> ok(locations(null)));  // LocationCinema[]
        on(1, this::movies);                                // GET /api/1?cat=<n>: MoviesItem[]
        on(77, r -> ok(home("cine_channels")));             // CineItem[]
        on(75, this::videos);                               // fetchCategoryPage(category_id, page_number, page_size): EntertainmentVideoItem[]
        on(113, r -> ok(home("active_notifications")));     // ServerApi.loadActiveNotifications: ActiveNotificationsItem[]
        on(29, r -> ok(home("special_cinemas")));           // special cinemas: SpecialCinemaItem[]
        on(30, r -> ok(home("video_categories")));          // video categories: EntertainmentVideoCategoryItem[]
        on(52, r -> ok(home("notifications")));             // GET /api/52/<user id>: CommonNotificationsItem[]
        on(54, r -> ok(account(r.part(0)).tickets));        // GET /api/54/<user id>: TicketTransactionItem[]
        on(23, r -> ok(account(r.part(0)).storeOrders));    // GET /api/23/<user id>: store orders, GroupSaleTransactionItem[]

        // --- cinemas, news, specials
        on(4, r -> ok(cinema(r.part(0)).deepCopy()));       // GET /api/4/<cinema id>: CinemaItem
        // The cinema id in the path is not read; every cinema gets the full news list.
        on(7, r -> ok(data.get("news")));                   // GET /api/7/<cinema id>: the cinema's NewsOffersItem[] (all news)
        on(18, r -> ok(find(data("news", null), "id", r.part(0))));               // GET /api/18/<news id>: NewsOffersItem
        on(20, r -> ok(find(home("special_cinemas").getAsJsonArray(), "id", r.part(0))));  // GET /api/20/<special id>: SpecialCinemaItem

        // --- movies, showtimes, seats, booking
        on(3, r -> ok(movie(r.part(0))));                   // GET /api/3/<movie id>: MoviesItem
        on(80, this::likeMovie);                            // setMovieLike(customer_id, movie_id, like_status 1/0): kept per account
        // Reports likes without changing them. An unknown customer gives a null account, so
        // is_like is false while num_like still counts every account.
        on(81, r -> ok(likes(findAccount(r.param("customer_id")), movie(r.param("movie_id")).get("id").getAsString())));  // setMovieFavorite: {is_like, num_like}
        on(5, this::showtimesByMovie);                      // GET /api/5/<sku>[/date/<ddMMyyyy>]: [DateLocationCinemaItem]
        on(8, this::sessionsByCinema);                      // GET /api/8/<cinema id>/date/<ddMMyyyy>: [DateMovieItem]
        on(17, this::seatMap);                              // checkSessionAvailability: {rows: RowSeat[], has_regular_ticket}
        on(57, r -> ok(data.get("shop").getAsJsonObject().get("concession")));        // bookTickets: ConcessionItem {banner, concession: ComboItem[]}
        on(21, this::bookingCart);                          // buildBookingRequest: BillingItem + payment_timeout
        on(63, this::shopCart);                             // createShopCart(customer_id, cinema_id, date, products): BillingItem
        // Four order routes that differ only in where the payment method and extras are read.
        // Routes 100 and 106 pass no extras, so price() gives no discount and the whole cart total
        // is due.
        on(65, r -> order(r.param("cart_id"), r.param("payment_method"), r.param("info_compound")));
        on(50, r -> order(r.param("cart_id"), r.param("payment[method]"), r.param("info_compound")));
        on(100, r -> order(r.param("cart_id"), r.param("payment_method"), ""));
        on(106, r -> order(r.param("cart_id"), r.param("payment_method"), ""));
        on(71, this::partialPrice);                         // saveCartInfo(customer_id, cart_id, info_compound): PartialPriceItem
        on(66, this::productOrderDetail);                   // fetchProductOrderDetail(user_id, order_id): OrderProductDetailItem
        on(92, this::refundOrCancel);                       // cancelOrder(order_id, email, password, reason_id): refunds a ticket, else cancels a kept order
        on(78, r -> ok(find(home("register_forms").getAsJsonArray(), "cat_register_id", r.part(0))));  // GET /api/78/<id>: CategoryRegisterDetailItem
        on(79, this::registerForm);                         // submitContactForm(form_id, name_alias, name, email, phone, message): {message}
        on(111, r -> ok(home("refund_info")));            // refund info: RefundInfoItem {refund_description, refund_options: ReasonOption[]}

        // --- shop
        on(59, r -> ok(data("shop", "categories")));        // fetchProductCategories(id, date): ProductCategory[]
        on(60, this::productsOfCategory);                   // fetchProductsByCategory(cinema_id, category_id, date): ProductItem[]
        on(61, this::product);                              // fetchProduct(cinema_id, product_id, date): ProductItem

        // --- gift cards
        on(94, r -> ok(data("gifts", "categories")));       // {entity_id, name, icon}[]
        on(95, r -> ok(data("gifts", "themes")));           // GiftThemeItem[]
        on(96, r -> ok(filter(data("gifts", "themes"), "cate_id", r.part(0))));  // GET /api/96/<cate id>
        on(97, r -> ok(find(data("gifts", "themes"), "id", r.part(0))));         // GET /api/97/<theme id>: GiftThemeDetailItem
        on(99, this::purchaseGiftCard);                     // PartialPriceItem
        on(105, this::purchaseGiftCard);                    // addGiftAmount: PartialPriceItem
        on(101, this::giftTransactions);                    // fetchGiftTransactions(email, password): gift transactions, GiftTransactionItem[]
        on(98, r -> giftOrderDetail(r.part(0)));            // GET /api/98/<order id>: GiftTransactionDetailItem
        on(102, r -> ok(account(r.param("user_id")).giftCards));                   // the account's gift cards: GiftItem[]
        on(103, this::giftOrTicketDetail);                  // GET /api/103/<id>: GiftDetailItem, or TicketDetailItem for a ticket id
        on(104, this::pickGiftCard);                        // issueGiftCard(user_id, giftcard_id): make default, {message}
        on(107, this::deleteGiftCard);                      // deleteUserItem(user_id, id): {message}
        on(112, r -> ok(giftCard(r.part(0)).getAsJsonArray("transactions")));     // GET /api/112/<gift id>: EGiftTransactionItem[]
        on(47, this::addCoupon);                            // checkCoupon(customer_id, coupon_number): {message}
        on(45, this::addMemberCard);                        // unlinkGiftCard(customer_id, card_number): registers a member card, {message}
        // A fixed answer; the parameters are not read.
        on(46, r -> message("Card added"));
        on(109, this::addGiftCard);                         // linkGiftCardWithPin(customer_id, card_number, card_pin): GiftCardItem.Response
        on(108, this::cardPaymentCode);                     // payWithCard(email, card, type, userPIN): QRCodeResponse

        // --- rewards
        on(84, r -> ok(data("rewards", "categories")));     // {entity_id, name, icon}[]
        on(85, r -> ok(data("rewards", "items")));          // RewardItem[]
        on(86, r -> ok(filter(data("rewards", "items"), "cate_id", r.part(0))));  // GET /api/86/<cate id>
        on(87, r -> ok(find(data("rewards", "items"), "id", r.part(0))));         // GET /api/87/<reward id>
        on(90, this::myRewards);                            // fetchMyRewards(email, password): the redeemed rewards, RewardItem[]
        on(88, this::redeemedReward);                       // GET /api/88/<redeemed id>: MyRewardItem
        on(91, this::redeemReward);                         // redeemReward(userId, rewardId, type, ...): {id} of the redeemed reward
    }

    /**
     * Registers a handler; a second call with the same id would replace the first.
     */
    private void on(int id, Route route) {
        routes.put(id, route);
    }

    /**
     * An id with no route answers 404 "Unknown endpoint <id>". Otherwise the route's answer or
     * Failure is passed on as it is.
     */
    synchronized JsonElement answer(StandInServer.Request r) throws Failure {
        Route route = routes.get(r.id);
        if (route == null) {
            throw new Failure(404, "Unknown endpoint " + r.id);
        }
        return route.answer(r);
    }

    /**
     * Gives null for any path no upload stored. The path keeps its leading slash, unlike the
     * "{base}..." avatar value.
     */
    synchronized byte[] uploadedImage(String path) {
        return uploads.get(path);
    }

    /**
     * The web page at /web/<name>: faq-<language>.xml is the FAQ document (data/.../faq.xml), news/<id>
     * shows that news item, any other page just its name.
     */
    synchronized String page(String name) {
        // Any "faq-<word>.xml" name, for example "faq-en.xml", gets the same faq.xml; "faq-.xml"
        // does not match and falls through to the generic page.
        if (name.matches("faq-\\w+\\.xml")) {
            try (InputStream in = Endpoints.class.getResourceAsStream("/standin/server/faq.xml")) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The default page shows the name itself as title and an empty body. This also covers a
        // news id that matches nothing.
        String title = name, content = "";
        // substring(5) drops "news/", so "news/12" looks up the news item whose id is "12".
        JsonArray news = name.startsWith("news/") ? filter(data("news", null), "id", name.substring(5)) : new JsonArray();
        if (news.size() > 0) {
            title = news.get(0).getAsJsonObject().get("title").getAsString();
            content = news.get(0).getAsJsonObject().get("content").getAsString();
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>";
    }

    // ------------------------------------------------------------------ account

    /** The account of the request's email and password; a wrong pair is refused. */
    private Account signedIn(StandInServer.Request r) throws Failure {
        // The "email" parameter may hold any key findAccount accepts, for example a phone number.
        // A missing password compares as "", which no stored password equals, since newAccount
        // refuses an empty one.
        Account a = findAccount(r.param("email"));
        if (a == null || !a.password.equals(r.params.getOrDefault("password", ""))) {
            throw new Failure(401, "Incorrect email/phone or password");
        }
        return a;
    }

    private JsonElement login(StandInServer.Request r) throws Failure {
        Account a = signedIn(r);
        // Each login writes a new random token into the stored profile. An earlier token then no
        // longer finds the account, since findAccount compares against the current one.
        a.profile.addProperty("access_token", UUID.randomUUID().toString());
        return ok(profile(a));
    }

    private JsonElement checkRegistration(StandInServer.Request r) throws Failure {
        // Runs the same checks and building as register but never adds the account. nextId still
        // advances for the entity_id, which is then removed together with the token.
        requireNew(r.param("email"), r.param("telephone"));
        Account preview = newAccount(r);
        preview.profile.remove("entity_id");
        preview.profile.remove("access_token");
        return ok(profile(preview));
    }

    /**
     * requireNew runs before checkOtp, so a taken email or phone is reported even when the OTP is
     * also wrong. The OTP is looked up under the phone first, then under the email.
     */
    private JsonElement register(StandInServer.Request r) throws Failure {
        requireNew(r.param("email"), r.param("telephone"));
        checkOtp(r.param("telephone"), r.param("email"), r.param("otp"));
        Account a = newAccount(r);
        accounts.add(a);
        return ok(profile(a));
    }

    /**
     * Always sends the fixed OTP and prints it to standard output. With action "reset" the contact
     * must already belong to an account; any other action accepts any contact.
     */
    private JsonElement sendOtp(String contact, StandInServer.Request r) throws Failure {
        if (contact.isEmpty()) {
            throw new Failure(400, "Please enter an email or phone number");
        }
        if ("reset".equals(r.param("action")) && findAccount(contact) == null) {
            throw new Failure(404, "No account uses " + contact);
        }
        otps.put(contact.toLowerCase(Locale.ROOT), OTP);
        System.out.println("Stand-in server: OTP " + OTP + " sent to " + contact);
        JsonObject o = new JsonObject();
        o.addProperty("contact", contact);
        o.addProperty("message", "OTP sent");
        return ok(o);
    }

    private JsonElement verifyOtp(String contact, String otp) throws Failure {
        checkOtp(contact, "", otp);
        JsonObject o = new JsonObject();
        o.addProperty("contact", contact);
        o.addProperty("otp", otp);
        // The token given back is the OTP itself.
        o.addProperty("token", otp);
        o.addProperty("message", "OTP verified");
        return ok(o);
    }

    private void checkOtp(String phone, String email, String otp) throws Failure {
        String sent = otps.get(phone.toLowerCase(Locale.ROOT));
        if (sent == null) sent = otps.get(email.toLowerCase(Locale.ROOT));
        if (sent == null || !sent.equals(otp)) {
            throw new Failure(400, "The OTP is not valid");
        }
    }

    /**
     * The checks run in order: the account must exist (404), the OTP must match (400), the new
     * password must not be empty (400). Only on success is the OTP entry removed, so a failed try
     * can be repeated with the same code.
     */
    private JsonElement resetPassword(StandInServer.Request r) throws Failure {
        Account a = findAccount(r.param("email_telephone"));
        if (a == null) {
            throw new Failure(404, "No account uses " + r.param("email_telephone"));
        }
        checkOtp(r.param("email_telephone"), "", r.param("otp"));
        if (r.param("newpassword").isEmpty()) {
            throw new Failure(400, "Please enter a new password");
        }
        a.password = r.params.get("newpassword");
        otps.remove(r.param("email_telephone").toLowerCase(Locale.ROOT));
        return message("Password changed");
    }

    /**
     * Only non-empty parameters overwrite profile fields; empty ones keep the stored value. The
     * labels are looked up again from places.json, and an unknown id gives an empty label.
     */
    private JsonElement updateAccount(StandInServer.Request r) throws Failure {
        Account a = account(r.param("email"));
        JsonObject p = a.profile;
        putIfGiven(p, "fullname", r.param("fullname"));
        putIfGiven(p, "gender", r.param("gender"));
        putIfGiven(p, "dob", r.param("dob"));
        putIfGiven(p, "reference_site", r.param("reference_site"));
        JsonObject address = p.getAsJsonObject("address");
        if (!r.param("region_id").isEmpty()) {
            address.addProperty("region_id", r.param("region_id"));
            address.addProperty("region", label(places("cities"), r.param("region_id")));
        }
        if (!r.param("district_id").isEmpty()) {
            address.addProperty("district_id", r.param("district_id"));
            // The district label is looked up under the stored region_id, which the lines above
            // may just have changed, so a new region and district can be sent together.
            address.addProperty("district", label(districts(address.get("region_id").getAsString()), r.param("district_id")));
        }
        // Route 41 sends the new number as telephone and route 16 as telephone_new. Sending the
        // current number again skips the OTP check.
        String newPhone = r.id == 41 ? r.param("telephone") : r.param("telephone_new");
        if (!newPhone.isEmpty() && !newPhone.equals(address.get("telephone").getAsString())) {
            // Refuses a number another account uses. The OTP may have been sent either to the new
            // phone or to the account's email.
            if (findAccount(newPhone) != null) {
                throw new Failure(409, "The phone number " + newPhone + " is already used");
            }
            checkOtp(newPhone, r.param("email"), r.param("otp"));
            address.addProperty("telephone", newPhone);
        }
        return ok(profile(a));
    }

    private JsonElement changePassword(StandInServer.Request r) throws Failure {
        Account a = account(r.param("email"));
        // Compares the raw current_password parameter, so a missing one counts as "", which never
        // matches.
        if (!a.password.equals(r.params.getOrDefault("current_password", ""))) {
            throw new Failure(401, "The current password is not correct");
        }
        if (r.param("new_password").isEmpty()) {
            throw new Failure(400, "Please enter a new password");
        }
        a.password = r.params.get("new_password");
        return message("success");
    }

    private JsonElement deleteAccount(StandInServer.Request r) throws Failure {
        // account() throws 404 first. Removing the Account also drops its tickets, gift cards and
        // rewards, since they live only on it.
        accounts.remove(account(r.param("user_id")));
        return message("success");
    }

    private JsonElement logout(StandInServer.Request r) throws Failure {
        // An unknown id still answers success. The token becomes "", and findAccount returns null
        // for an empty key, so the blank token can't find this account.
        Account a = findAccount(r.param("usersessionid"));
        if (a != null) {
            a.profile.addProperty("access_token", "");
        }
        return message("success");
    }

    private JsonElement registerPushToken(StandInServer.Request r) throws Failure {
        Account a = findAccount(r.param("customer_id"));
        if (a != null) {
            a.pushToken = r.param("device_token");
        }
        return message("success");
    }

    private JsonElement uploadAvatar(StandInServer.Request r) throws Failure {
        // Without a file the request removes an avatar: file_name must name an account (any key
        // findAccount accepts), or the answer is 400.
        if (r.files.isEmpty()) {
            // no image: the avatar of the account named by file_name is removed
            Account a = findAccount(r.param("file_name"));
            if (a == null) {
                throw new Failure(400, "No image was sent");
            }
            a.profile.addProperty("avatar", "");
            return ok(new JsonObject());
        }
        // Only the first file field is used; its bytes are stored as sent, although the path
        // always ends in .png.
        String field = r.files.keySet().iterator().next();
        // The user id is the uploaded file name without its last extension: "1001.jpg" gives
        // "1001".
        String userId = r.fileNames.get(field).replaceAll("\\.[^.]*$", "");
        // Characters other than letters, digits, "_" and "-" are dropped, and the nextId suffix
        // gives each upload a fresh path, for example "/img/avatar/1001-1012.png".
        String path = "/img/avatar/" + userId.replaceAll("[^A-Za-z0-9_-]", "") + "-" + (nextId++) + ".png";
        uploads.put(path, r.files.get(field));
        Account a = findAccount(userId);
        if (a != null) {
            // substring(1) drops the leading slash after "{base}", so the stored value is
            // "{base}img/avatar/1001-1012.png".
            a.profile.addProperty("avatar", "{base}" + path.substring(1));
        }
        JsonObject o = new JsonObject();
        o.addProperty("url", "{base}" + path.substring(1));
        return ok(o);
    }

    private Account newAccount(StandInServer.Request r) throws Failure {
        // Email, password and telephone are required; every other field is stored as sent, empty
        // or not.
        if (r.param("email").isEmpty() || r.param("password").isEmpty() || r.param("telephone").isEmpty()) {
            throw new Failure(400, "Please enter email, phone number and password");
        }
        Account a = new Account();
        a.password = r.params.get("password");
        JsonObject p = new JsonObject();
        // The entity_id comes from nextId, and the member card number adds "9000" in front: id
        // 1004 gives "90001004".
        p.addProperty("entity_id", String.valueOf(nextId++));
        p.addProperty("email", r.param("email"));
        p.addProperty("fullname", r.param("fullname"));
        p.addProperty("gender", r.param("gender"));
        p.addProperty("dob", r.param("dob"));
        p.addProperty("avatar", "");
        p.addProperty("access_token", UUID.randomUUID().toString());
        p.addProperty("member_card_number", "9000" + p.get("entity_id").getAsString());
        p.addProperty("member_level", "Member");
        p.addProperty("info_available_point", 0);
        p.addProperty("total_spend_in_year", 0);
        p.addProperty("reference_site", r.param("reference_site"));
        JsonObject address = new JsonObject();
        address.addProperty("region_id", r.param("region_id"));
        address.addProperty("region", label(places("cities"), r.param("region_id")));
        address.addProperty("district_id", r.param("district_id"));
        address.addProperty("district", label(districts(r.param("region_id")), r.param("district_id")));
        address.addProperty("telephone", r.param("telephone"));
        p.add("address", address);
        // All five card lists start empty, so price() finds nothing in them until cards are added
        // through 47, 45 or 109.
        for (String list : new String[]{"info_member_cards", "info_coupons", "info_gift_cards", "info_vouchers", "info_admission_cards"}) {
            p.add(list, new JsonArray());
        }
        p.addProperty("is_u22", 0);
        // Two refunds per new account; refundOrCancel counts this down and refuses at 0.
        p.addProperty("remain_refund", 2);
        a.profile = p;
        return a;
    }

    /**
     * Empty values are not checked. Since findAccount matches any of its four keys, a new email is
     * also refused when it equals another account's phone, id or token.
     */
    private void requireNew(String email, String phone) throws Failure {
        if (!email.isEmpty() && findAccount(email) != null) {
            throw new Failure(409, "The email " + email + " is already registered");
        }
        if (!phone.isEmpty() && findAccount(phone) != null) {
            throw new Failure(409, "The phone number " + phone + " is already registered");
        }
    }

    /** By email, phone, user id or access token; null when none matches. */
    private Account findAccount(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Account a : accounts) {
            JsonObject p = a.profile;
            if (key.equalsIgnoreCase(p.get("email").getAsString())
                    || key.equals(p.getAsJsonObject("address").get("telephone").getAsString())
                    || key.equals(p.get("entity_id").getAsString())
                    || key.equals(p.get("access_token").getAsString())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Like findAccount, but a missing account ends the request with 404 "Account not found".
     */
    private Account account(String key) throws Failure {
        Account a = findAccount(key);
        if (a == null) {
            throw new Failure(404, "Account not found");
        }
        return a;
    }

    /** The account as the app reads it; its spend totals are this year's (current_year, read as "Total spend <year>"). */
    private static JsonObject profile(Account a) {
        // Works on a deep copy, so adding current_year never reaches the stored profile and
        // callers can't change it through the answer.
        JsonObject p = a.profile.deepCopy();
        p.addProperty("current_year", format(new Date(), "yyyy"));
        return p;
    }

    /**
     * An empty value leaves the field as it was.
     */
    private static void putIfGiven(JsonObject o, String key, String value) {
        if (!value.isEmpty()) o.addProperty(key, value);
    }

    // ------------------------------------------------------------------ places, home, catalogue

    private JsonArray places(String key) {
        return data("places", key);
    }

    /**
     * An unknown region id gives an empty list, so label() then finds no district and returns "".
     */
    private JsonArray districts(String regionId) {
        JsonObject all = data.get("places").getAsJsonObject().getAsJsonObject("districts");
        return all.has(regionId) ? all.getAsJsonArray(regionId) : new JsonArray();
    }

    /**
     * Returns the label of the first item whose "value" equals the given value, and "" when none
     * does.
     */
    private static String label(JsonArray items, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("value").getAsString().equals(value)) {
                return e.getAsJsonObject().get("label").getAsString();
            }
        }
        return "";
    }

    /**
     * A key missing from home.json gives JSON null rather than Java null.
     */
    private JsonElement home(String key) {
        JsonElement e = data.get("home").getAsJsonObject().get(key);
        return e == null ? JsonNull.INSTANCE : e;
    }

    private JsonElement movies(StandInServer.Request r) {
        // cat 0 = now showing, 1 = coming soon; any other (the app asks cat=2) = all movies
        String cat = r.param("cat");
        JsonArray all = data.get("movies").getAsJsonArray();
        return ok("0".equals(cat) || "1".equals(cat) ? filter(all, "category_id", cat) : all);
    }

    /**
     * Matches the id exactly or the sku ignoring case, so both "12" and an sku in any case find a
     * movie. A deep copy is returned, so callers may add fields freely.
     */
    private JsonObject movie(String idOrSku) throws Failure {
        for (JsonElement e : data.get("movies").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsString().equals(idOrSku) || m.get("sku").getAsString().equalsIgnoreCase(idOrSku)) {
                return m.deepCopy();
            }
        }
        throw new Failure(404, "Movie not found");
    }

    private JsonElement likeMovie(StandInServer.Request r) throws Failure {
        Account a = account(r.param("customer_id"));
        String movieId = movie(r.param("movie_id")).get("id").getAsString();
        // Only "1" likes; any other value, including an empty one, removes the like.
        if ("1".equals(r.param("like_status"))) {
            a.likedMovies.add(movieId);
        } else {
            a.likedMovies.remove(movieId);
        }
        return ok(likes(a, movieId));
    }

    /** {is_like: whether the account (none when null) likes the movie, num_like: how many accounts do}. */
    private JsonObject likes(Account account, String movieId) {
        // Counts every account, whoever asks.
        int count = 0;
        for (Account a : accounts) {
            if (a.likedMovies.contains(movieId)) count++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_like", account != null && account.likedMovies.contains(movieId));
        o.addProperty("num_like", count);
        return o;
    }

    private JsonElement videos(StandInServer.Request r) {
        JsonArray all = home("videos").getAsJsonArray();
        String cat = r.param("category_id");
        JsonArray list = cat.isEmpty() || "0".equals(cat) ? all : filter(all, "category_id", cat);
        // Non-numeric values fall back to page 1 and size 10, and values below 1 become 1. Page 2
        // of size 10 gives items 10 to 19, fewer at the end of the list, and none past it.
        int page = Math.max(1, parseInt(r.param("page_number"), 1));
        int size = Math.max(1, parseInt(r.param("page_size"), 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            out.add(list.get(i));
        }
        return ok(out);
    }

    /** Cinemas grouped by city (LocationCinema); with sessions, each cinema gets its CodeSessionItem[] as "languages" and empty ones are left out. */
    private JsonArray locations(Sessions sessions) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data("cinemas", null)) {
            JsonObject city = c.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : city.getAsJsonArray("cinemas")) {
                // Each cinema is deep-copied before "languages" is added, so cinemas.json keeps no
                // sessions.
                JsonObject cinema = e.getAsJsonObject().deepCopy();
                if (sessions != null) {
                    JsonArray languages = sessions.of(cinema);
                    // With a sessions function, a cinema without showings is left out, and a city
                    // left with no cinema is skipped too.
                    if (languages.size() == 0) continue;
                    cinema.add("languages", languages);
                }
                list.add(cinema);
            }
            if (sessions != null && list.size() == 0) continue;
            JsonObject group = new JsonObject();
            group.addProperty("name", city.get("name").getAsString());
            group.addProperty("city_id", city.get("city_id").getAsString());
            group.add("cinemas", list);
            out.add(group);
        }
        return out;
    }

    // ------------------------------------------------------------------ showtimes and booking

    private interface Sessions {
        JsonArray of(JsonObject cinema);
    }

    private JsonElement showtimesByMovie(StandInServer.Request r) throws Failure {
        JsonObject movie = movie(r.part(0));
        // A path like /api/5/<sku>/date/<day> reads the day from part 2; anything else means
        // today. A day that parses in none of the three forms ends the request with 400.
        Date day = "date".equals(r.part(1)) ? parseDay(r.part(2)) : today();
        JsonObject result = new JsonObject();
        result.addProperty("date", format(day, "yyyy-MM-dd"));
        result.add("locations", locations(cinema -> formats(cinema, movie, day)));
        JsonArray out = new JsonArray();
        out.add(result);
        return ok(out);
    }

    private JsonElement sessionsByCinema(StandInServer.Request r) throws Failure {
        JsonObject cinema = cinema(r.part(0));
        Date day = "date".equals(r.part(1)) ? parseDay(r.part(2)) : today();
        JsonArray movies = new JsonArray();
        // Only now-showing movies (category_id "0") are listed, and movies without any session
        // that day are left out.
        for (JsonElement e : filter(data.get("movies").getAsJsonArray(), "category_id", "0")) {
            JsonObject movie = e.getAsJsonObject().deepCopy();
            JsonArray languages = formats(cinema, movie, day);
            if (languages.size() == 0) continue;
            movie.add("languages", languages);
            movies.add(movie);
        }
        JsonObject result = new JsonObject();
        result.addProperty("date", format(day, "yyyy-MM-dd"));
        result.add("movies", movies);
        JsonArray out = new JsonArray();
        out.add(result);
        return ok(out);
    }

    /** CodeSessionItem[] for one movie at one cinema on one day, from sessions.json. */
    private JsonArray formats(JsonObject cinema, JsonObject movie, Date day) {
        JsonObject plan = data.get("sessions").getAsJsonObject();
        JsonArray out = new JsonArray();
        int offset = daysFromToday(day);
        // No sessions for a movie that is not now showing, for a day before today, or for a day at
        // or past sessions.json's "days": with days 7, offsets 0 to 6 get sessions.
        if (!"0".equals(movie.get("category_id").getAsString()) || offset < 0 || offset >= plan.get("days").getAsInt()) {
            return out;
        }
        int cinemaId = parseInt(cinema.get("id").getAsString(), 0);
        int movieId = parseInt(movie.get("id").getAsString(), 0);
        JsonArray times = plan.getAsJsonArray("times");
        int f = 0;
        for (JsonElement fe : plan.getAsJsonArray("formats")) {
            JsonObject format = fe.getAsJsonObject().deepCopy();
            JsonArray sessions = new JsonArray();
            for (int t = 0; t < times.size(); t++) {
                // each movie shows at every other time of the day, shifted by movie and format
                if ((t + movieId + f) % 2 != 0) continue;
                String time = times.get(t).getAsString();
                Date start = at(day, time);
                JsonObject s = new JsonObject();
                // The id encodes cinema, movie, day offset and time index (see sessionId). seatMap
                // uses it as its seed and markPaid as the key of sold seats.
                s.addProperty("id", sessionId(cinemaId, movieId, offset, t));
                s.addProperty("time", time);
                // Reads the hour from the first two characters: "13:30" gives PM, "09:00" AM.
                s.addProperty("meridiem", Integer.parseInt(time.substring(0, 2)) < 12 ? "AM" : "PM");
                s.addProperty("room", "Room " + (1 + (movieId + t) % 4));
                s.addProperty("theater", cinema.get("code").getAsString());
                s.addProperty("cinema_id", cinema.get("id").getAsString());
                s.addProperty("seat_type", "normal");
                s.addProperty("early", "false");
                // "true" only while the start is still after now, so earlier sessions of today
                // can't be booked.
                s.addProperty("is_booking", String.valueOf(start.after(new Date())));
                s.addProperty("unix_timestamp", start.getTime() / 1000);
                s.addProperty("showing_date_time", format(start, "yyyy-MM-dd HH:mm:ss"));
                s.addProperty("showing_type", format.get("code").getAsString());
                // End time is the start plus movie_endtime minutes: "19:00" plus 120 gives
                // "21:00".
                s.addProperty("cinox_endtime", format(new Date(start.getTime() + movie.get("movie_endtime").getAsLong() * 60000), "HH:mm"));
                sessions.add(s);
            }
            // f is counted before the empty check, so a format without sessions still shifts the
            // times of the next one.
            f++;
            if (sessions.size() == 0) continue;
            format.add("sessions", sessions);
            out.add(format);
        }
        return out;
    }

    /**
     * Cinema 3, movie 12, day offset 2, time index 5 give ((3*100+12)*100+2)*100+5 = 3120205. Each
     * part below 100 keeps its own two digits.
     */
    private static long sessionId(int cinemaId, int movieId, int dayOffset, int timeIndex) {
        return ((cinemaId * 100L + movieId) * 100 + dayOffset) * 100 + timeIndex;
    }

    private JsonObject cinema(String id) throws Failure {
        for (JsonElement c : data("cinemas", null)) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("cinemas")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    // Returns the stored object itself; route 4 deep-copies it before answering.
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Failure(404, "Cinema not found");
    }

    /**
     * A fixed hall: rows A-H of 12 seats, H couple seats, a few seats sold per session and those of paid tickets.
     * A seat's id is its number in its row, as the seat map and BookTicket show it after the row's label.
     */
    private JsonElement seatMap(StandInServer.Request r) throws Failure {
        if (r.param("session_id").isEmpty()) {
            throw new Failure(400, "Please choose a session");
        }
        // The session id is the seed of the sold pattern; a non-numeric id parses as 0.
        long seed = parseLong(r.param("session_id"));
        JsonArray rows = new JsonArray();
        for (int row = 0; row < 8; row++) {
            // Rows 0 to 7 are labelled A to H. The last row (H) is couple seats, rows 4 to 6 (E to
            // G) VIP and rows 0 to 3 (A to D) standard, each tier with its own area code, ticket
            // code, prices and colour.
            String label = String.valueOf((char) ('A' + row));
            JsonArray seats = new JsonArray();
            for (int col = 0; col < 12; col++) {
                JsonObject s = new JsonObject();
                s.addProperty("id", col + 1);
                s.addProperty("row", row);
                s.addProperty("col", col);
                s.addProperty("name", label + (col + 1));
                s.addProperty("areacode", row == 7 ? "0000000003" : row >= 4 ? "0000000002" : "0000000001");
                s.addProperty("areanumber", String.valueOf(row + 1));
                s.addProperty("type", row == 7 ? "couple" : row >= 4 ? "vip" : "standard");
                // A seat is sold when (seed + 7*row + 3*col) is a multiple of 11, or when a paid
                // ticket holds it. For seed 3120205, which is 11*283655, seat A1 is sold. The
                // soldSeats key has the form "3120205 C7", as markPaid builds it.
                boolean sold = (seed + row * 7 + col * 3) % 11 == 0 || soldSeats.contains(seed + " " + label + (col + 1));
                s.addProperty("status", sold ? "sold" : "empty");
                s.addProperty("ticket_type_code", row == 7 ? "COUPLE" : row >= 4 ? "VIP" : "ADULT");
                s.addProperty("price", row == 7 ? 180000 : row >= 4 ? 110000 : 90000);
                s.addProperty("price_u22", row == 7 ? 150000 : row >= 4 ? 90000 : 70000);
                s.addProperty("seat_type_name", row == 7 ? "Couple" : row >= 4 ? "VIP" : "Standard");
                s.addProperty("seat_type_color", row == 7 ? "#D81B60" : row >= 4 ? "#F9A825" : "#757575");
                // Pairs neighbouring columns: columns 4 and 5 (seats H5 and H6) both get "H5-H6".
                if (row == 7) s.addProperty("couple_code", label + (col / 2 * 2 + 1) + "-" + label + (col / 2 * 2 + 2));
                seats.add(s);
            }
            JsonObject rowObject = new JsonObject();
            rowObject.addProperty("label", label);
            rowObject.add("seats", seats);
            rows.add(rowObject);
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        o.addProperty("has_regular_ticket", 1);
        return ok(o);
    }

    /** The cart's total: each seat group's price times its count (SeatItem.groupSeatsToJson), and each combo of info_compound's info_combo (id -> count). */
    private JsonElement bookingCart(StandInServer.Request r) throws Failure {
        long total = 0;
        int seats = 0;
        try {
            // The ticket parameter is a JSON array of seat groups. Groups of 90000 x 2 and 110000
            // x 1 give 290000, and info_combo {"3": 2} with combo 3 priced 60000 adds 120000.
            for (JsonElement e : JsonParser.parseString(r.param("ticket")).getAsJsonArray()) {
                JsonObject group = e.getAsJsonObject();
                total += group.get("PriceInCents").getAsLong() * group.get("Qty").getAsLong();
                seats += group.getAsJsonArray("Seat").size();
            }
            JsonObject compound = JsonParser.parseString(r.params.getOrDefault("info_compound", "{}")).getAsJsonObject();
            if (compound.has("info_combo")) {
                JsonArray combos = data.get("shop").getAsJsonObject().getAsJsonObject("concession").getAsJsonArray("concession");
                for (Map.Entry<String, JsonElement> combo : compound.getAsJsonObject("info_combo").entrySet()) {
                    // An unknown combo id ends the request through find's Failure (404 "Not
                    // found"), which the catch below does not take. Other bad JSON or missing
                    // fields become the 400.
                    total += find(combos, "id", combo.getKey()).getAsJsonObject().get("price").getAsLong() * combo.getValue().getAsLong();
                }
            }
        } catch (RuntimeException e) {
            throw new Failure(400, "Tickets are not valid");
        }
        // The seats are counted from the Seat arrays, not from Qty, so groups without any seats
        // are refused.
        if (seats == 0) {
            throw new Failure(400, "Please choose your seats");
        }
        // Keeps the session, cinema, raw tickets, movie, room, date and time in the cart; markPaid
        // reads them back to build the ticket.
        JsonObject cart = newCart(r.param("customer_id"), total);
        cart.addProperty("session_id", r.param("session[id]"));
        cart.addProperty("cinema_id", r.param("theater[id]"));
        cart.addProperty("tickets", r.param("ticket"));
        cart.addProperty("movie_id", r.param("product"));
        cart.addProperty("room", r.param("theater[cinema]"));
        cart.addProperty("session_date", r.param("session[date]"));
        cart.addProperty("session_time", r.param("session[time]"));
        cart.addProperty("payment_timeout", 600);
        return ok(billing(cart));
    }

    private JsonElement shopCart(StandInServer.Request r) throws Failure {
        JsonObject cart = newCart(r.param("customer_id"), 0);
        JsonArray products = new JsonArray();
        long total = 0;
        try {
            for (JsonElement e : JsonParser.parseString(r.param("products")).getAsJsonArray()) {
                // ShopCart.buildOrderJson: {product_id, items: [{sub_items, quantity}]}
                JsonObject line = e.getAsJsonObject();
                // An unknown product_id ends the request with find's 404, which the
                // RuntimeException catch does not take.
                JsonObject product = find(data("shop", "products"), "id", line.get("product_id").getAsString()).getAsJsonObject();
                long quantity = 0;
                for (JsonElement item : line.getAsJsonArray("items")) {
                    long count = item.getAsJsonObject().get("quantity").getAsLong();
                    quantity += count;
                    // Each extra chosen (a sub-item of the product's recipes) adds its price times its count to every unit.
                    for (JsonElement sub : item.getAsJsonObject().getAsJsonArray("sub_items")) {
                        for (JsonElement recipe : product.getAsJsonArray("recipe")) {
                            for (JsonElement extra : filter(recipe.getAsJsonObject().getAsJsonArray("sub_items"), "sub_item_id", sub.getAsJsonObject().get("sub_item_id").getAsString())) {
                                // Product price 50000, an item of quantity 2 with one extra of
                                // price 10000 chosen once: the extras add 10000*1*2 = 20000 and
                                // the base adds 50000*2 = 100000, so 120000 in all.
                                total += extra.getAsJsonObject().get("price").getAsLong() * sub.getAsJsonObject().get("quantity").getAsLong() * count;
                            }
                        }
                    }
                }
                total += product.get("price").getAsLong() * quantity;
                // Each bought product is a copy of the shop entry with the total quantity of all
                // its items.
                JsonObject bought = product.deepCopy();
                bought.addProperty("quantity", quantity);
                products.add(bought);
            }
        } catch (RuntimeException e) {
            throw new Failure(400, "Products are not valid");
        }
        cart.addProperty("total_amount", total);
        cart.addProperty("cinema_id", r.param("cinema_id"));
        cart.add("products", products);
        return ok(billing(cart));
    }

    private JsonObject newCart(String customerId, long total) {
        JsonObject cart = new JsonObject();
        // The cart is stored as soon as it is made. shopCart makes it before reading the products,
        // so a refused request still leaves a cart behind.
        cart.addProperty("cart_id", "C" + (nextId++));
        cart.addProperty("customer_id", customerId);
        cart.addProperty("total_amount", total);
        carts.put(cart.get("cart_id").getAsString(), cart);
        return cart;
    }

    private JsonObject billing(JsonObject cart) {
        JsonObject b = cart.deepCopy();
        b.addProperty("discount_amount", 0);
        b.addProperty("max_percent_point", 50);
        b.add("payment_methods", data("shop", "payment_methods"));
        b.add("extra_data", new JsonObject());
        b.add("info_payment", data.get("shop").getAsJsonObject().get("info_payment"));
        // An unknown customer leaves the billing name and phone empty instead of failing.
        Account a = findAccount(cart.get("customer_id").getAsString());
        JsonObject billing = new JsonObject();
        billing.addProperty("firstname", a == null ? "" : a.profile.get("fullname").getAsString());
        billing.addProperty("lastname", "");
        billing.addProperty("telephone", a == null ? "" : a.profile.getAsJsonObject("address").get("telephone").getAsString());
        billing.addProperty("total_amount", cart.get("total_amount").getAsLong());
        b.add("billing", billing);
        return b;
    }

    /**
     * The order is kept unpaid: no payment provider stands behind the stand-in, and only a test's
     * markPaid pays it, unless its extras cover it all (the app then places it with the method
     * "free"): that one is paid at once. The answer carries the checkout page (onepay_url) and the wallet's data
     * (extra_data) that the app reads for the chosen method.
     */
    private JsonElement order(String cartId, String paymentMethod, String extras) throws Failure {
        JsonObject cart = carts.get(cartId);
        if (cart == null) {
            throw new Failure(404, "Cart not found");
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "O" + (nextId++));
        order.addProperty("cart_id", cartId);
        order.addProperty("payment_method", paymentMethod);
        order.addProperty("status", "pending_payment");
        // price() can fail, for an unknown customer or an unknown promo code, before the order is
        // stored, so no order is kept then.
        order.add("price", price(cart, extras));
        // total_amount is what is left after discounts and gift cards, not the cart total; the
        // full breakdown stays under "price".
        order.addProperty("total_amount", order.getAsJsonObject("price").get("remaining_amount").getAsLong());
        order.addProperty("onepay_url", "{base}checkout/" + order.get("order_id").getAsString());
        JsonObject wallet = new JsonObject();
        wallet.addProperty("appid", "2553");
        // The wallet's transaction token is the order id.
        wallet.addProperty("zptranstoken", order.get("order_id").getAsString());
        order.add("extra_data", wallet);
        order.addProperty("customer_id", cart.get("customer_id").getAsString());
        order.addProperty("order_date", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        if (cart.has("cinema_id")) order.addProperty("cinema_id", cart.get("cinema_id").getAsString());
        if (cart.has("products")) order.add("products", cart.get("products"));
        orders.put(order.get("order_id").getAsString(), order);
        // Nothing left to pay: markPaid runs in the same request, so the answer below already
        // shows status "paid".
        if (order.get("total_amount").getAsLong() == 0) {
            markPaid(order.get("order_id").getAsString());
        }
        return ok(order.deepCopy());
    }

    /** Where the checkout page of an order sends the browser: the app's result page, with code 0 once paid. */
    synchronized String checkoutResult(String orderId) {
        JsonObject order = orders.get(orderId);
        // An unknown order id answers like an unpaid one, with code 99.
        boolean paid = order != null && "paid".equals(order.get("status").getAsString());
        return "{base}result.php?vpc_TxnResponseCode=" + (paid ? "0" : "99");
    }

    /**
     * Pays an order (only a test calls this, or an order its extras cover); a paid ticket or store order joins the
     * account's lists (54, 23), a gift card bought is made (in the recipient's account when one has that email, else
     * the buyer's) and a top-up adds to its card.
     */
    synchronized void markPaid(String orderId) throws Failure {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            throw new Failure(404, "Order not found");
        }
        // The status changes first; then the cart is read by its stored cart_id, and the customer
        // must still exist (404 otherwise).
        order.addProperty("status", "paid");
        JsonObject cart = carts.get(order.get("cart_id").getAsString());
        Account a = account(order.get("customer_id").getAsString());
        JsonObject paid = new JsonObject();
        paid.addProperty("id", orderId);
        paid.addProperty("total", order.get("total_amount").getAsLong());
        // One reward point per 2000 paid: 290000 gives 145.
        paid.addProperty("reward_points", order.get("total_amount").getAsLong() / 2000);
        // What is added depends on which kind of cart was paid: tickets (bookingCart), products
        // (shopCart) or a gift card (purchaseGiftCard).
        if (cart.has("tickets")) {
            Date start = at(parseDay(cart.get("session_date").getAsString()), cart.get("session_time").getAsString());
            JsonObject cinema = cinema(cart.get("cinema_id").getAsString());
            JsonObject movie = movie(cart.get("movie_id").getAsString());
            StringBuilder seats = new StringBuilder();
            long ticketPrice = 0;
            for (JsonElement group : JsonParser.parseString(cart.get("tickets").getAsString()).getAsJsonArray()) {
                ticketPrice += group.getAsJsonObject().get("PriceInCents").getAsLong() * group.getAsJsonObject().get("Qty").getAsLong();
                for (JsonElement seat : group.getAsJsonObject().getAsJsonArray("Seat")) {
                    // A seat's name is its group entry's label followed by its id: {"label": "C",
                    // "id": 7} gives "C7".
                    String name = seat.getAsJsonObject().get("label").getAsString() + seat.getAsJsonObject().get("id").getAsInt();
                    seats.append(seats.length() > 0 ? ", " : "").append(name);
                    // Once added here, the seat shows as sold in every later seat map of that
                    // session.
                    soldSeats.add(parseLong(cart.get("session_id").getAsString()) + " " + name);
                }
            }
            paid.addProperty("ticket_number", cinema.get("code").getAsString() + "-" + orderId);
            paid.addProperty("movie_name", movie.get("name").getAsString());
            paid.addProperty("movie_end_time", movie.get("movie_endtime").getAsInt());
            paid.addProperty("theater", cinema.get("name").getAsString());
            paid.addProperty("cinema", cart.get("room").getAsString());
            paid.addProperty("seats", seats.toString());
            paid.addProperty("session_date", cart.get("session_date").getAsString());
            paid.addProperty("session_time", cart.get("session_time").getAsString());
            paid.addProperty("session_datetime", format(start, "yyyy-MM-dd HH:mm:ss"));
            paid.addProperty("unix_time", start.getTime() / 1000);
            // 0: to be watched (My tickets' first tab), 1 once watched
            paid.addProperty("ticket_status", "0");
            paid.addProperty("refundable", 1);
            paid.addProperty("ticket_price", ticketPrice);
            // Whatever of the cart total is not tickets is counted as combos.
            paid.addProperty("combo_price", cart.get("total_amount").getAsLong() - ticketPrice);
            paid.add("discount_new", order.getAsJsonObject("price").get("discount_amount"));
            paid.add("giftcard_amount", order.getAsJsonObject("price").get("giftcard_amount"));
            paid.addProperty("payment_method", order.get("payment_method").getAsString());
            a.tickets.add(paid);
        } else if (cart.has("products")) {
            paid.addProperty("sale_no", orderId);
            // The store order is named after the first product of the cart.
            paid.addProperty("name", cart.getAsJsonArray("products").get(0).getAsJsonObject().get("name").getAsString());
            paid.addProperty("paid_date", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            paid.addProperty("ticket_status", 1);
            a.storeOrders.add(paid);
        } else if (cart.has("card_theme_id")) {
            long amount = order.get("total_amount").getAsLong();
            JsonObject sale = new JsonObject();
            sale.addProperty("sale_no", orderId);
            sale.addProperty("channel", "App");
            sale.addProperty("date", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            sale.addProperty("cinema", "");
            sale.addProperty("amount", amount);
            // Type 1 is a new card bought, type 2 a top-up of an existing one; giftTransactions
            // reads only these two.
            sale.addProperty("transaction_type", cart.get("gift_id").getAsString().isEmpty() ? 1 : 2);
            JsonObject gift;
            if (cart.get("gift_id").getAsString().isEmpty()) {
                // A new card is a copy of its theme without the price list.
                gift = find(data("gifts", "themes"), "id", cart.get("card_theme_id").getAsString()).getAsJsonObject().deepCopy();
                gift.remove("pricelist");
                gift.addProperty("id", "G" + (nextId++));
                // card_no is "7" and the 15-digit counter value after the id took its number: id
                // "G1005" gives card_no "7000000000001006".
                gift.addProperty("card_no", String.format(Locale.ROOT, "7%015d", nextId));
                Calendar expiry = Calendar.getInstance();
                expiry.add(Calendar.YEAR, 1);
                gift.addProperty("expired_date", format(expiry.getTime(), "yyyy-MM-dd"));
                gift.addProperty("purchased_date", sale.get("date").getAsString());
                gift.addProperty("amount", 0);
                gift.addProperty("picked", 0);
                gift.addProperty("transaction_id", orderId);
                gift.addProperty("payment_method", order.get("payment_method").getAsString());
                gift.addProperty("total_amount", amount);
                gift.addProperty("discount_amount", 0);
                gift.add("transactions", new JsonArray());
                // The recipient email is matched like any findAccount key; when no account
                // matches, the buyer keeps the card.
                Account holder = findAccount(cart.get("recipient_email").getAsString());
                (holder == null ? a : holder).giftCards.add(gift);
                // Writing the new card's id into the cart lets giftOrderDetail show the card once
                // it exists.
                cart.addProperty("gift_id", gift.get("id").getAsString());
            } else {
                gift = giftCard(cart.get("gift_id").getAsString());
            }
            // A new card starts at 0, so its balance becomes the amount paid; a top-up adds to the
            // current balance.
            gift.addProperty("amount", gift.get("amount").getAsLong() + amount);
            gift.getAsJsonArray("transactions").add(sale);
        }
    }

    /** api 71: the cart's price with the extras the user chose. */
    private JsonElement partialPrice(StandInServer.Request r) throws Failure {
        JsonObject cart = carts.get(r.param("cart_id"));
        if (cart == null) {
            throw new Failure(404, "Cart not found");
        }
        // Same calculation as order() uses, so the app can show the price before ordering.
        JsonObject o = price(cart, r.param("info_compound"));
        o.addProperty("cart_id", r.param("cart_id"));
        o.addProperty("customer_id", cart.get("customer_id").getAsString());
        o.add("payment_methods", data("shop", "payment_methods"));
        return ok(o);
    }

    /**
     * The cart's total, the discount of its extras (vouchers and coupons by balance, points at 1000 each, an
     * admission card, a partnership or a promotion by their discount) and the gift card amount, as the
     * app's info_compound names them; a promo code that no promotion has is refused.
     */
    private JsonObject price(JsonObject cart, String extras) throws Failure {
        // Empty extras mean no discount and no gift card.
        JsonObject x = extras.isEmpty() ? new JsonObject() : JsonParser.parseString(extras).getAsJsonObject();
        Account owner = account(cart.get("customer_id").getAsString());
        JsonObject p = owner.profile;
        JsonObject offers = data.get("shop").getAsJsonObject().getAsJsonObject("info_payment");
        JsonArray partners = new JsonArray();
        // Partnerships come in groups; their items are joined into one list so a partner id can be
        // found in any group.
        for (JsonElement group : offers.getAsJsonArray("info_partner_ship")) {
            partners.addAll(group.getAsJsonObject().getAsJsonArray("items"));
        }
        long total = cart.get("total_amount").getAsLong();
        // Each point is worth 1000; a missing or non-numeric value counts as 0 points.
        long discount = parseLong(text(x, "info_points")) * 1000;
        for (JsonElement v : x.has("info_vouchers") ? x.getAsJsonArray("info_vouchers") : new JsonArray()) {
            discount += amount(p.getAsJsonArray("info_vouchers"), "card_number", v.getAsString(), "card_balance");
        }
        JsonObject coupons = x.has("info_discounts") ? x.getAsJsonObject("info_discounts") : new JsonObject();
        for (JsonElement c : coupons.has("coupons") ? coupons.getAsJsonArray("coupons") : new JsonArray()) {
            discount += amount(p.getAsJsonArray("info_coupons"), "card_number", c.getAsString(), "card_balance");
        }
        // A key that is absent gives "", which matches no item, so it adds 0.
        discount += amount(p.getAsJsonArray("info_admission_cards"), "card_number", text(x, "info_admission_cards"), "discount");
        discount += amount(partners, "id", text(x, "info_partner_ship"), "discount");
        discount += amount(offers.getAsJsonArray("marketing_promo"), "id", text(x, "marketing_promo_coupon"), "discount");
        if (x.has("marketing_promo_code")) {
            JsonArray promo = filter(offers.getAsJsonArray("marketing_promo"), "partner_code", text(x, "marketing_promo_code"));
            if (promo.size() == 0) {
                throw new Failure(400, "The promo code " + text(x, "marketing_promo_code") + " is not valid");
            }
            // Only the first promotion with that partner code counts.
            discount += promo.get(0).getAsJsonObject().get("discount").getAsLong();
        }
        // Total 300000, points "50" (50000) and a voucher of balance 20000 give a discount of
        // 70000. A gift card with 500000 on it then covers only min(500000, 230000) = 230000,
        // leaving 0.
        discount = Math.min(discount, total);
        // A plain amount under info_gift_cards and the balance of the owner's gift card numbered
        // by info_gift_cards_new are added together.
        long gift = parseLong(text(x, "info_gift_cards")) + amount(owner.giftCards, "card_no", text(x, "info_gift_cards_new"), "amount");
        gift = Math.min(gift, total - discount);
        JsonObject o = new JsonObject();
        o.addProperty("total_amount", total);
        o.addProperty("discount_amount", discount);
        o.addProperty("giftcard_amount", gift);
        o.addProperty("remaining_amount", total - discount - gift);
        return o;
    }

    private static String text(JsonObject o, String key) {
        // A missing key or an array or object value gives "".
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    /** The number under field of the item of items whose key is value; 0 when none is. */
    private static long amount(JsonArray items, String key, String value, String field) {
        JsonArray found = filter(items, key, value);
        // Reads the field of the first match only; no match gives 0.
        return found.size() == 0 ? 0 : found.get(0).getAsJsonObject().get(field).getAsLong();
    }

    private JsonElement cancelOrder(String orderId) throws Failure {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            throw new Failure(404, "Order not found");
        }
        // The order stays in the map; productOrderDetail then reports status 2.
        order.addProperty("status", "canceled");
        return message("Order canceled");
    }

    /**
     * A ticket of the account is refunded: refundable 1 becomes 2 (refunded), the account has one
     * refund fewer left, and the chosen reason is kept as the ticket's refund_reason. Another id is a
     * kept order, cancelled.
     */
    private JsonElement refundOrCancel(StandInServer.Request r) throws Failure {
        Account a = findAccount(r.param("email"));
        // Only the requester's own tickets are searched, by the order id. An unknown email
        // searches nothing and falls through to cancelOrder.
        for (JsonElement e : a == null ? new JsonArray() : a.tickets) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsString().equals(r.param("order_id"))) {
                // The password is checked only once the ticket is found.
                if (!a.password.equals(r.param("password"))) {
                    throw new Failure(401, "Incorrect email/phone or password");
                }
                // refundable must still be 1, and refunds must be left: with remain_refund 2 a
                // second refund takes it to 0 and a third is refused.
                if (t.get("refundable").getAsInt() != 1 || a.profile.get("remain_refund").getAsInt() <= 0) {
                    throw new Failure(400, "This ticket can't be refunded");
                }
                JsonArray reason = filter(home("refund_info").getAsJsonObject().getAsJsonArray("refund_options"), "id", r.param("reason_id"));
                // An unknown reason id refunds without a refund_reason.
                if (reason.size() > 0) t.add("refund_reason", reason.get(0));
                t.addProperty("refundable", 2);
                a.profile.addProperty("remain_refund", a.profile.get("remain_refund").getAsInt() - 1);
                return message("Ticket refunded");
            }
        }
        return cancelOrder(r.param("order_id"));
    }

    /**
     * The kept order in the OrderProductDetailItem shape; status 0 while unpaid, 2 once canceled. An
     * order of the account's data (store_orders) answers its own fields, status its ticket_status.
     */
    private JsonElement productOrderDetail(StandInServer.Request r) throws Failure {
        JsonObject order = orders.get(r.param("order_id"));
        Account a = findAccount(r.param("user_id"));
        // The account's own store_orders are used only when the id is not a kept order. Their
        // cinema_id must name a known cinema, or the request ends with 404.
        if (order == null && a != null && filter(a.storeOrders, "id", r.param("order_id")).size() > 0) {
            JsonObject d = filter(a.storeOrders, "id", r.param("order_id")).get(0).getAsJsonObject().deepCopy();
            d.addProperty("order_date", d.get("paid_date").getAsString());
            d.addProperty("status", d.get("ticket_status").getAsInt());
            d.addProperty("order_cinema", cinema(d.get("cinema_id").getAsString()).get("name").getAsString());
            return ok(d);
        }
        // A kept order is shown only to the customer id that was posted with its cart, compared
        // exactly.
        if (order == null || !order.get("customer_id").getAsString().equals(r.param("user_id"))) {
            throw new Failure(404, "Order not found");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", order.get("order_id").getAsString());
        d.addProperty("sale_no", order.get("order_id").getAsString());
        d.addProperty("order_date", order.get("order_date").getAsString());
        d.add("total", order.getAsJsonObject("price").get("total_amount"));
        d.add("discount", order.getAsJsonObject("price").get("discount_amount"));
        d.addProperty("voucher", 0);
        d.addProperty("point", 0);
        d.add("giftcard", order.getAsJsonObject("price").get("giftcard_amount"));
        // Only cancelled (2) and everything else (0) are told apart, so a paid order also shows 0.
        d.addProperty("status", "canceled".equals(order.get("status").getAsString()) ? 2 : 0);
        d.addProperty("payment_method", order.get("payment_method").getAsString());
        d.addProperty("can_pickup", false);
        String cinemaId = order.has("cinema_id") ? order.get("cinema_id").getAsString() : "";
        d.addProperty("cinema_id", cinemaId);
        try {
            // An order without a known cinema shows an empty cinema name rather than failing.
            d.addProperty("order_cinema", cinema(cinemaId).get("name").getAsString());
        } catch (Failure e) {
            d.addProperty("order_cinema", "");
        }
        d.add("products", order.has("products") ? order.get("products").deepCopy() : new JsonArray());
        return ok(d);
    }

    /** A gift card order: the card bought (its theme) or topped up, its recipient when it is a gift, the amounts. */
    private JsonElement giftOrderDetail(String orderId) throws Failure {
        JsonObject order = orders.get(orderId);
        JsonObject cart = order == null ? null : carts.get(order.get("cart_id").getAsString());
        if (cart == null || !cart.has("card_theme_id")) {
            throw new Failure(404, "Order not found");
        }
        String giftId = cart.get("gift_id").getAsString();
        // Before a new card is paid, gift_id is still empty and the theme supplies name and image;
        // after payment, or for a top-up, the card itself does.
        JsonObject card = giftId.isEmpty() ? find(data("gifts", "themes"), "id", cart.get("card_theme_id").getAsString()).getAsJsonObject() : giftCard(giftId);
        JsonObject d = new JsonObject();
        // The answer's id is the card's id when there is one, otherwise the order id.
        d.addProperty("id", giftId.isEmpty() ? orderId : giftId);
        d.add("name", card.get("name"));
        d.add("image", card.get("image"));
        if (card.has("card_no")) d.add("card_no", card.get("card_no"));
        for (String key : new String[]{"recipient_name", "recipient_email", "message"}) {
            d.add(key, cart.get(key));
        }
        // 1 when the card was sent to someone by email, 0 when bought for oneself.
        d.addProperty("recipient_type", cart.get("recipient_email").getAsString().isEmpty() ? 0 : 1);
        d.addProperty("transaction_amount", order.get("total_amount").getAsLong());
        d.addProperty("transaction_id", orderId);
        d.addProperty("purchased_date", order.get("order_date").getAsString());
        d.addProperty("payment_method", order.get("payment_method").getAsString());
        d.addProperty("total_amount", order.get("total_amount").getAsLong());
        d.addProperty("discount_amount", 0);
        d.addProperty("amount", order.get("total_amount").getAsLong());
        return ok(d);
    }

    /** A gift card of any account, by id or card number. */
    private JsonObject giftCard(String id) throws Failure {
        for (Account a : accounts) {
            for (JsonElement e : a.giftCards) {
                // Matches the card's id or its card number across all accounts. The stored object
                // itself is returned, so changes to it, such as a top-up, are kept.
                if (e.getAsJsonObject().get("id").getAsString().equals(id) || e.getAsJsonObject().get("card_no").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Failure(404, "Gift card not found");
    }

    private JsonElement giftOrTicketDetail(StandInServer.Request r) throws Failure {
        for (Account a : accounts) {
            for (JsonElement e : a.tickets) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("id").getAsString().equals(r.part(0))) {
                    // A ticket id is looked up first; session_datetime is copied to
                    // session_date_time for the detail screen.
                    JsonObject d = t.deepCopy();
                    d.addProperty("session_date_time", t.get("session_datetime").getAsString());
                    return ok(d);
                }
            }
        }
        JsonObject gift = giftCard(r.part(0)).deepCopy();
        // The card's transactions are removed from the copy; api 112 answers them separately.
        gift.remove("transactions");
        return ok(gift);
    }

    private JsonElement pickGiftCard(StandInServer.Request r) throws Failure {
        Account a = account(r.param("user_id"));
        // Fails with 404 when no account has such a card; the picked flags below compare against
        // the card ids of this account only.
        giftCard(r.param("giftcard_id"));
        for (JsonElement e : a.giftCards) {
            JsonObject card = e.getAsJsonObject();
            card.addProperty("picked", card.get("id").getAsString().equals(r.param("giftcard_id")) ? 1 : 0);
        }
        return message("Default card changed");
    }

    private JsonElement deleteGiftCard(StandInServer.Request r) throws Failure {
        Account a = account(r.param("user_id"));
        // giftCard looks in every account, but removal succeeds only when the card found is in
        // this account's own list; otherwise the answer is 404.
        if (!a.giftCards.remove(giftCard(r.param("id")))) {
            throw new Failure(404, "Gift card not found");
        }
        return message("Card deleted");
    }

    private JsonElement addCoupon(StandInServer.Request r) throws Failure {
        Account a = account(r.param("customer_id"));
        if (r.param("coupon_number").isEmpty()) {
            throw new Failure(400, "Please enter a coupon number");
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("card_number", r.param("coupon_number"));
        coupon.addProperty("card_name", "Coupon");
        coupon.addProperty("card_expired_date", "");
        // A coupon added this way has balance 0, so it lowers no price in price().
        coupon.addProperty("card_balance", 0);
        a.profile.getAsJsonArray("info_coupons").add(coupon);
        return message("Coupon added");
    }

    /** Adds a card of gifts.json's "cards" by its number and PIN: an e-gift to the account's gift cards ("new"), a gift card to its info_gift_cards. */
    private JsonElement addGiftCard(StandInServer.Request r) throws Failure {
        Account a = account(r.param("customer_id"));
        // The checks run in order: the number must be in gifts.json's cards (404), the PIN must
        // match (400), and the card must not have been added before (409). addedCards is shared by
        // all accounts, so each card can be added only once in all.
        JsonArray known = filter(data("gifts", "cards"), "card_no", r.param("card_number"));
        if (known.size() == 0) {
            throw new Failure(404, "The gift card " + r.param("card_number") + " is not known");
        }
        JsonObject card = known.get(0).getAsJsonObject();
        if (!card.get("pin").getAsString().equals(r.param("card_pin"))) {
            throw new Failure(400, "The PIN of the gift card is not correct");
        }
        if (!addedCards.add(r.param("card_number"))) {
            throw new Failure(409, "The gift card " + r.param("card_number") + " is already added");
        }
        JsonObject answer = new JsonObject();
        // status and voucher_type both tell an e-gift ("new", GiftAdd reads the one) from a gift card ("old", VoucherCoupon the other)
        answer.addProperty("voucher_type", "egift".equals(card.get("kind").getAsString()) ? "new" : "old");
        if ("egift".equals(card.get("kind").getAsString())) {
            JsonObject gift = card.deepCopy();
            gift.addProperty("id", "G" + (nextId++));
            gift.addProperty("purchased_date", format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            gift.addProperty("picked", 0);
            gift.add("transactions", new JsonArray());
            a.giftCards.add(gift);
            answer.addProperty("id", gift.get("id").getAsString());
            answer.addProperty("status", "new");
        } else {
            JsonObject giftCard = new JsonObject();
            giftCard.addProperty("card_number", r.param("card_number"));
            giftCard.addProperty("card_name", card.get("name").getAsString());
            giftCard.addProperty("card_expired_date", card.get("expired_date").getAsString());
            // Its balance is the known card's amount, which price() can then take off as a voucher
            // by card_number.
            giftCard.addProperty("card_balance", card.get("amount").getAsLong());
            a.profile.getAsJsonArray("info_gift_cards").add(giftCard);
            answer.addProperty("id", r.param("card_number"));
            answer.addProperty("status", "old");
        }
        return ok(answer);
    }

    /** The account's gift card purchases and top-ups (transactions of type 1 and 2), each with its card. */
    private JsonElement giftTransactions(StandInServer.Request r) throws Failure {
        // Needs the email and password pair; a wrong pair answers 401.
        Account a = signedIn(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : a.giftCards) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("transactions")) {
                int type = t.getAsJsonObject().get("transaction_type").getAsInt();
                if (type == 1 || type == 2) {
                    // One entry per purchase or top-up, so a card topped up twice appears three
                    // times, each with that transaction's date and amount.
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.remove("transactions");
                    item.add("purchased_date", t.getAsJsonObject().get("date"));
                    item.add("transaction_amount", t.getAsJsonObject().get("amount"));
                    item.addProperty("transaction_type", type);
                    out.add(item);
                }
            }
        }
        return ok(out);
    }

    /** A one-minute payment code for the counter: a gift card or member card of the account, with the account's PIN. */
    private JsonElement cardPaymentCode(StandInServer.Request r) throws Failure {
        Account a = account(r.param("email"));
        // An account without a PIN can never get a code, even with an empty userPIN.
        if (a.pin.isEmpty() || !a.pin.equals(r.param("userPIN"))) {
            throw new Failure(401, "The PIN is not correct");
        }
        boolean giftCard = "giftcard".equals(r.param("type"));
        // A gift card is found by card_no among the account's gift cards; any other type means a
        // member card, found by card_number in info_member_cards.
        JsonArray cards = giftCard ? a.giftCards : a.profile.getAsJsonArray("info_member_cards");
        if (filter(cards, giftCard ? "card_no" : "card_number", r.param("card")).size() == 0) {
            throw new Failure(404, "Card not found");
        }
        JsonObject o = new JsonObject();
        // Card "123" and counter 1020 give "PAY1231020"; the counter keeps each code different.
        o.addProperty("qr_code", "PAY" + r.param("card") + (nextId++));
        o.addProperty("expire_time", 60);
        return ok(o);
    }

    /**
     * The reset of the payment PIN: without an OTP one is sent to the account's phone and the answer is
     * code 900 (the OTP screen opens, its message as the title); with the OTP the new PIN is kept.
     */
    private JsonElement resetPin(StandInServer.Request r) throws Failure {
        Account a = account(r.param("userEmail"));
        String phone = a.profile.getAsJsonObject("address").get("telephone").getAsString();
        // userPhone must equal the stored number exactly.
        if (!phone.equals(r.param("userPhone"))) {
            throw new Failure(400, "The phone number does not belong to " + r.param("userEmail"));
        }
        if (r.param("userOtp").isEmpty()) {
            otps.put(phone, OTP);
            System.out.println("Stand-in server: OTP " + OTP + " sent to " + phone);
            // The first call, without an OTP, stores the code and answers HTTP 400 with body code
            // 900. A second call carrying the OTP and the new PIN is needed to finish.
            throw new Failure(400, 900, "Enter the code sent to " + phone);
        }
        checkOtp(phone, "", r.param("userOtp"));
        a.pin = r.param("userPin");
        // The PIN is stored as sent, and the OTP is used up.
        otps.remove(phone);
        return message("Your PIN was changed");
    }

    /** Registers a member card of members.json that no account holds yet to the account's info_member_cards. */
    private JsonElement addMemberCard(StandInServer.Request r) throws Failure {
        Account a = account(r.param("customer_id"));
        JsonArray known = filter(data("members", null), "card_number", r.param("card_number"));
        if (known.size() == 0) {
            throw new Failure(404, "The member card " + r.param("card_number") + " is not known");
        }
        // Every account's member cards are searched, so a card can belong to one account only.
        for (Account holder : accounts) {
            if (filter(holder.profile.getAsJsonArray("info_member_cards"), "card_number", r.param("card_number")).size() > 0) {
                throw new Failure(409, "The member card " + r.param("card_number") + " is already registered");
            }
        }
        a.profile.getAsJsonArray("info_member_cards").add(known.get(0).deepCopy());
        return message("Card registered");
    }

    /** Keeps a category register form (CategoryRegister) sent for a known form. */
    private JsonElement registerForm(StandInServer.Request r) throws Failure {
        // An unknown form id ends the request with 404 before the fields are checked.
        find(home("register_forms").getAsJsonArray(), "cat_register_id", r.param("form_id"));
        if (r.param("name").isEmpty() || r.param("email").isEmpty() || r.param("phone").isEmpty()) {
            throw new Failure(400, "Please enter your name, email and phone number");
        }
        JsonObject registration = new JsonObject();
        for (String key : new String[]{"form_id", "name_alias", "name", "email", "phone", "message"}) {
            registration.addProperty(key, r.param(key));
        }
        registrations.add(registration);
        return message("Thank you, " + r.param("name") + ". We will write to " + r.param("email") + ".");
    }

    private JsonElement myRewards(StandInServer.Request r) throws Failure {
        // Needs the email and password pair; a wrong pair answers 401.
        return ok(signedIn(r).rewards);
    }

    private JsonElement redeemedReward(StandInServer.Request r) throws Failure {
        for (Account a : accounts) {
            // Redeemed rewards of every account are searched, by the "R" id that redeemReward
            // gave.
            JsonArray found = filter(a.rewards, "id", r.part(0));
            if (found.size() > 0) {
                return ok(found.get(0));
            }
        }
        throw new Failure(404, "Reward not found");
    }

    /** Spends the reward's points and keeps it redeemed with a voucher and PIN, where it is received (a cinema, or the receiver's address). */
    private JsonElement redeemReward(StandInServer.Request r) throws Failure {
        Account a = account(r.param("userId"));
        JsonObject redeemed = find(data("rewards", "items"), "id", r.param("rewardId")).getAsJsonObject().deepCopy();
        long points = a.profile.get("info_available_point").getAsLong();
        // An account with 5000 points can redeem a reward of 3000 and keeps 2000; one of 6000 is
        // refused and nothing changes.
        if (points < redeemed.get("point").getAsLong()) {
            throw new Failure(400, "Your points are not enough for this reward");
        }
        a.profile.addProperty("info_available_point", points - redeemed.get("point").getAsLong());
        String id = "R" + (nextId++);
        JsonObject address = a.profile.getAsJsonObject("address");
        // Type "2" sends the reward to the receiver fields given in the request. Any other type
        // keeps it for pickup at the place given as address, with the account's own name, phone
        // and email.
        boolean delivered = "2".equals(r.param("type"));
        redeemed.addProperty("id", id);
        // With nextId at 1009 before the id is taken, the id is "R1009", the voucher
        // "RW0000001010" and the PIN "1010".
        redeemed.addProperty("voucher", "RW" + String.format(Locale.ROOT, "%010d", nextId));
        redeemed.addProperty("pin", String.format(Locale.ROOT, "%04d", nextId % 10000));
        redeemed.addProperty("location", delivered ? "" : r.param("address"));
        redeemed.addProperty("receiver_name", delivered ? r.param("receiver_name") : a.profile.get("fullname").getAsString());
        redeemed.addProperty("receiver_phone", delivered ? r.param("phone") : address.get("telephone").getAsString());
        redeemed.addProperty("receiver_email", delivered ? r.param("receiver_email") : a.profile.get("email").getAsString());
        redeemed.addProperty("address", delivered ? r.param("address") : "");
        redeemed.addProperty("note", "");
        redeemed.addProperty("status", 1);
        a.rewards.add(redeemed);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return ok(o);
    }

    private JsonElement productsOfCategory(StandInServer.Request r) {
        // An unknown category gives an empty list, not an error.
        return ok(filter(data("shop", "products"), "category_id", r.param("category_id")));
    }

    private JsonElement product(StandInServer.Request r) throws Failure {
        return ok(find(data("shop", "products"), "id", r.param("product_id")));
    }

    private JsonElement purchaseGiftCard(StandInServer.Request r) {
        // A missing or non-numeric amount parses as 0. Then the price_id is looked up in every
        // theme's price list, and the last match wins; with no match the amount stays 0.
        long amount = parseLong(r.param("amount"));
        if (amount == 0) {
            for (JsonElement t : data("gifts", "themes")) {
                for (JsonElement p : t.getAsJsonObject().getAsJsonArray("pricelist")) {
                    if (p.getAsJsonObject().get("id").getAsString().equals(r.param("price_id"))) {
                        amount = p.getAsJsonObject().get("amount").getAsLong();
                    }
                }
            }
        }
        JsonObject cart = newCart(r.param("user_id"), amount);
        // markPaid reads these fields back: an empty gift_id makes a new card of card_theme_id, a
        // non-empty one tops up that card (route 105).
        for (String key : new String[]{"card_theme_id", "gift_id", "recipient_name", "recipient_email", "message"}) {
            cart.addProperty(key, r.param(key));
        }
        JsonObject o = cart.deepCopy();
        o.addProperty("discount_amount", 0);
        o.addProperty("giftcard_amount", 0);
        o.addProperty("remaining_amount", amount);
        o.add("payment_methods", data("shop", "payment_methods"));
        return ok(o);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok(JsonElement value) {
        JsonObject o = new JsonObject();
        // A Java null becomes JSON null, so every answer keeps the {"data": ...} shape.
        o.add("data", value == null ? JsonNull.INSTANCE : value);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        return ok(m);
    }

    /** The list in <file>.json under key, or the whole file (a list) for key null. Not to be changed. */
    private JsonArray data(String file, String key) {
        JsonElement e = data.get(file);
        // For key null the whole file must be a JSON array. The stored array itself is returned,
        // so callers that add fields deep-copy first.
        return (key == null ? e : e.getAsJsonObject().get(key)).getAsJsonArray();
    }

    /**
     * Compares each item's value as a string, so a number 5 and the string "5" both match "5";
     * items without the key are skipped. The matching items themselves, not copies, are returned.
     */
    private static JsonArray filter(JsonArray items, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    /**
     * The first match, or 404 "Not found" when nothing matches.
     */
    private static JsonElement find(JsonArray items, String key, String value) throws Failure {
        JsonArray found = filter(items, key, value);
        if (found.size() == 0) {
            throw new Failure(404, "Not found");
        }
        return found.get(0);
    }

    private static int parseInt(String s, int fallback) {
        try {
            // Surrounding spaces are trimmed, so " 7 " gives 7; null or text that is not a number
            // gives the fallback.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long parseLong(String s) {
        try {
            // Like parseInt, but the fallback is always 0.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Local midnight of the current day, so days are compared by calendar day.
     */
    private static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** ddMMyyyy (the app's form), or dd/MM/yyyy or yyyy-MM-dd. */
    private static Date parseDay(String s) throws Failure {
        // The patterns are tried in this order and none is lenient, so an impossible day or month
        // fails in one form and is tried in the next.
        for (String pattern : new String[]{"ddMMyyyy", "dd/MM/yyyy", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
            f.setLenient(false);
            try {
                return f.parse(s);
            } catch (ParseException ignored) {
            }
        }
        throw new Failure(400, "Bad date " + s);
    }

    private static int daysFromToday(Date day) {
        // Rounds the difference in days, so days of 23 or 25 hours around a clock change still
        // count as 1: 25/24 is about 1.04, which rounds to 1.
        return (int) Math.round((day.getTime() - today().getTime()) / 86400000.0);
    }

    /**
     * hhmm must be "HH:mm" with fixed positions, such as "09:30"; seconds and milliseconds stay as
     * they were in day.
     */
    private static Date at(Date day, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        return c.getTime();
    }

    private static String format(Date d, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        // Dates are written in the server's local time zone, the same one Calendar uses in today()
        // and at().
        f.setTimeZone(TimeZone.getDefault());
        return f.format(d);
    }

    private static JsonElement load(String name) {
        String path = "/standin/server/" + name + ".json";
        // Read as UTF-8 from the classpath. A missing file or a read error throws
        // IllegalStateException, which stops the constructor.
        try (InputStream in = Endpoints.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("stand-in data " + path + " is not on the classpath");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
