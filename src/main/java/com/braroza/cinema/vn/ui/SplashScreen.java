/*
 * Runs the launch screen: on create it starts a background download of a server-supplied splash
 * image, asks Firebase Dynamic Links for a pending link only so it can be logged, and then tries
 * handleDeepLink on the launch intent. If handleDeepLink routes the launch to MainActivity, the
 * splash finishes at once. Otherwise, after 3 seconds showSplash swaps the first image for a
 * panning view, and 3 seconds after that goToMain opens the main screen. The download thread and
 * showSplash share imageFile, so the downloaded picture is shown only if it is ready when the
 * first delay ends. handleDeepLink turns push extras, custom-scheme links, web links and
 * base64-wrapped links into a NotificationItem with a numeric type and an optional entity id,
 * which MainActivity receives under "ext_notificaion_param".
 */
package com.braroza.cinema.vn.ui;

import app.util.AppUtils;
import app.ServerApi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.braroza.cinema.vn.R;
import com.braroza.cinema.vn.customControls.PanningView;
import com.braroza.cinema.vn.entity.NotificationItem;
import com.braroza.cinema.vn.entity.ResponseData;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.io.BaseEncoding;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SplashScreen extends BaseFragmentActivity {
    public ImageView firstImage;
    public PanningView secondImage;
    public ImageView splashLogo;
    /**
     * Written by the download thread and read by showSplash on the main thread. It stays null when
     * the server returns no data or any step of the download throws.
     */
    public File imageFile;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.splash_screen);
        this.splashLogo = (ImageView) findViewById(R.id.splash_logo);
        this.firstImage = (ImageView) findViewById(R.id.first_image);
        this.secondImage = (PanningView) findViewById(R.id.second_image);

        // The download runs off the main thread because Glide's submit().get() blocks until the
        // file exists. It runs alongside the deep-link check below.
        new Thread(() -> downloadImage()).start();
        // This result is only logged; the routing below never waits for it.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
            .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData data) {
                    if (data != null) {
                        AppUtils.logLongMessage("abc", "Deep Link = "+data.getLink());
                    }
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppUtils.logLongMessage("abc", "getDynamicLink:onFailure ()");
                }
            });
        // handleDeepLink runs synchronously. On true, MainActivity has already been started, so
        // the splash closes before any delayed step is posted.
        if (handleDeepLink(getIntent())) {
            finish();
            return;
        }
        // Uses the handler inherited from the base activity. The 3 second wait also gives the
        // download thread time to fill imageFile.
        handler.postDelayed(() -> showSplash(), 3000L);
    }

    /**
     * Fetches the splash config synchronously and expects its data to be a JSON string holding an
     * object "data" with a "url" field. It downloads that url to a file through Glide. Any parse,
     * cast or download error is swallowed, which leaves imageFile null so showSplash falls back to
     * the bundled drawable.
     */
    private void downloadImage() {
        ResponseData splashResponse = ServerApi.loadSplashAndFooter(false);
        if (splashResponse.getData() != null) {
            try {
                JSONObject itemAsObject = new JSONObject((String) splashResponse.getData());
                JSONObject dataObject = itemAsObject.getJSONObject("data");
                // The extracted url replaces the raw JSON string in the response object before it
                // is handed to Glide.
                splashResponse.setData(dataObject.optString("url"));
                // asFile makes Glide return the downloaded file itself. get() blocks this worker
                // thread until the request completes or fails.
                imageFile = Glide.with(this).asFile().load(splashResponse.getData()).submit(0, 0).get();
            } catch (Exception ex) {
            }
        }
    }

    private void goToMain() {
        AppUtils.goToMainActivity(this);
        // Finishing after starting MainActivity keeps the splash out of the back stack.
        finish();
    }

    /**
     * Runs on the main thread 3 seconds after onCreate. The panning image stays up for a further 3
     * seconds, so MainActivity opens about 6 seconds after launch.
     */
    private void showSplash() {
        this.firstImage.setVisibility(View.GONE);
        this.secondImage.setVisibility(View.VISIBLE);
        this.splashLogo.setVisibility(View.VISIBLE);
        try {
            // If the download has not finished by now, the bundled image is used; a later download
            // is never shown.
            if (imageFile == null) {
                this.secondImage.setDrawable(R.drawable.second_image);
            } else {
                // Decodes the cached file from disk. Drawable.createFromPath yields null when the
                // file cannot be decoded.
                this.secondImage.setDrawable(Drawable.createFromPath(imageFile.getPath()));
            }
            this.secondImage.startPanning();
            // Second 3 second delay before leaving.
            handler.postDelayed(() -> goToMain(), 3000L);
        } catch (Exception e) {
            // If setting the drawable or starting the pan throws, the animation is skipped and the
            // app goes straight to the main screen.
            AppUtils.goToMainActivity(this);
            finish();
        }
    }

    /**
     * Returns true only after starting MainActivity with CLEAR_TOP and a NotificationItem extra;
     * false tells onCreate to run the normal splash. A "from" extra equal to the app's sender id
     * marks a push notification. Any other intent is read from its data URI or from a
     * "clickDeepLinkPath" extra.
     */
    public final boolean handleDeepLink(Intent intent) {
        Uri intentData = intent.getData();
        String notiFrom = intent.getStringExtra("from"); //From PushNotification
        List<String> segments = null;
        // -1 means no destination was recognised. Every branch returns true only when this has
        // become 0 or more.
        int mobileKeyType = -1;

        String idString = null;

        String clickPath = null;
        // Push-notification branch: the type comes from the "object_type" extra, or failing that
        // from a "deepLink" extra.
        if (notiFrom != null && notiFrom.equalsIgnoreCase(getString(R.string.gcm_defaultSenderId))) {
            NotificationItem notiItem = new NotificationItem();
            try {
                // A missing or non-numeric "object_type" makes parseInt throw, which keeps the
                // type at -1. For example, "3" becomes type 3 and routes immediately.
                mobileKeyType = Integer.parseInt(intent.getStringExtra("object_type"));
            } catch (Exception e) {
                mobileKeyType = -1;
            }
            idString = intent.getStringExtra("object_id");
            String deepLinkSchemeCgv = intent.getStringExtra("deepLink");
            notiItem.setCampaignName(intent.getStringExtra("campaignName"));
            notiItem.setCampaignKeyword(intent.getStringExtra("campaignKeyword"));
            // A numeric type takes priority, and the "deepLink" extra is then ignored.
            if (mobileKeyType > -1) {
                notiItem.setType(mobileKeyType);
                // The entity id is optional; a type without an id is still routed.
                if (idString != null && !idString.isEmpty()) {
                    notiItem.setEntityId(idString);
                }
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("ext_notificaion_param", notiItem);
                // CLEAR_TOP reuses an existing MainActivity in the task instead of stacking a new
                // one on top of it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                return true;
            } else {
                // Fallback when no usable type came in: only a non-empty "deepLink" extra can
                // still route the push.
                if (!TextUtils.isEmpty(deepLinkSchemeCgv)) {
                    try {
                        Uri deepLinkUri = Uri.parse(deepLinkSchemeCgv);
                        String deepLinkScheme = deepLinkUri.getScheme();
                        String deepLinkHost = deepLinkUri.getHost();
                        // Only the app's custom scheme is accepted; the host picks the type. For
                        // example, host "movie" with path "/123" gives type 3 and entity id "123".
                        // An unknown host leaves -1 and ends in false.
                        if (!TextUtils.isEmpty(deepLinkScheme) && deepLinkScheme.equalsIgnoreCase("cgvcinemasvietnam")) {
                            if (!TextUtils.isEmpty(deepLinkHost)) {
                                if (deepLinkHost.equalsIgnoreCase("movie")) {
                                    mobileKeyType = 3;
                                } else if (deepLinkHost.equalsIgnoreCase("cinema")) {
                                    mobileKeyType = 2;
                                } else if (deepLinkHost.equalsIgnoreCase("news")) {
                                    mobileKeyType = 4;
                                } else if (deepLinkHost.equalsIgnoreCase("bookingByTheater")) {
                                    mobileKeyType = 6;
                                } else if (deepLinkHost.equalsIgnoreCase("bookingByMovie")) {
                                    mobileKeyType = 5;
                                } else if (deepLinkHost.equalsIgnoreCase("special")) {
                                    mobileKeyType = 7;
                                } else if (deepLinkHost.equalsIgnoreCase("register")) {
                                    mobileKeyType = 8;
                                } else if (deepLinkHost.equalsIgnoreCase("phototicket")) {
                                    mobileKeyType = 9;
                                } else if (deepLinkHost.equalsIgnoreCase("mycgv")) {
                                    mobileKeyType = 10;
                                } else if (deepLinkHost.equalsIgnoreCase("faq")) {
                                    mobileKeyType = 11;
                                } else if (deepLinkHost.equalsIgnoreCase("video")) {
                                    mobileKeyType = 12;
                                } else if (deepLinkHost.equalsIgnoreCase("cat_concession")) {
                                    mobileKeyType = 13;
                                } else if (deepLinkHost.equalsIgnoreCase("cat_register")) {
                                    mobileKeyType = 14;
                                } else if (deepLinkHost.equalsIgnoreCase("cat_entertainment_video")) {
                                    mobileKeyType = 15;
                                } else if (deepLinkHost.equalsIgnoreCase("reward")) {
                                    mobileKeyType = 16;
                                } else if (deepLinkHost.equalsIgnoreCase("giftcard")) {
                                    mobileKeyType = 17;
                                } else if (deepLinkHost.equalsIgnoreCase("gift_old")) {
                                    // This table has no "url" host, unlike the intent branch
                                    // below, so such pushes fall through to false.
                                    mobileKeyType = 19;
                                }
                            }
                            if (mobileKeyType > -1) {
                                // The first path segment, when present and non-empty, becomes the
                                // entity id.
                                segments = deepLinkUri.getPathSegments();
                                if (segments != null && segments.size() > 0 && !TextUtils.isEmpty(segments.get(0))) {
                                    notiItem.setEntityId(segments.get(0));
                                }
                                notiItem.setType(mobileKeyType);
                                Intent mainIntent = new Intent(this, MainActivity.class);
                                mainIntent.putExtra("ext_notificaion_param", notiItem);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Reached when the deepLink extra is empty, uses another scheme, has an unmatched
                // host, or fails to parse.
                return false;
            }
        } else {
            //From app links or clicked links in notifications
            if (intent.hasExtra("clickDeepLinkPath")) {
                clickPath = intent.getStringExtra("clickDeepLinkPath");
                if (!TextUtils.isEmpty(clickPath)) {
                    intentData = Uri.parse(clickPath);
                }
            }
            // Neither a data URI nor a usable extra: nothing to route.
            if (intentData == null) {
                return false;
            }
            try {

                NotificationItem intentItem = new NotificationItem();
                String scheme = intentData.getScheme();
                String host = intentData.getHost();
                String linkUrl;
                if (!TextUtils.isEmpty(scheme)) {
                    // Custom-scheme links: the host selects the type, using the same table as the
                    // push branch plus "url".
                    if (scheme.equalsIgnoreCase("cgvcinemasvietnam")) {
                        if (!TextUtils.isEmpty(host)) {
                            if (host.equalsIgnoreCase("movie")) {
                                mobileKeyType = 3;
                            } else if (host.equalsIgnoreCase("cinema")) {
                                mobileKeyType = 2;
                            } else if (host.equalsIgnoreCase("news")) {
                                mobileKeyType = 4;
                            } else if (host.equalsIgnoreCase("bookingByTheater")) {
                                mobileKeyType = 6;
                            } else if (host.equalsIgnoreCase("bookingByMovie")) {
                                mobileKeyType = 5;
                            } else if (host.equalsIgnoreCase("special")) {
                                mobileKeyType = 7;
                            } else if (host.equalsIgnoreCase("register")) {
                                mobileKeyType = 8;
                            } else if (host.equalsIgnoreCase("phototicket")) {
                                mobileKeyType = 9;
                            } else if (host.equalsIgnoreCase("mycgv")) {
                                mobileKeyType = 10;
                            } else if (host.equalsIgnoreCase("faq")) {
                                mobileKeyType = 11;
                            } else if (host.equalsIgnoreCase("video")) {
                                mobileKeyType = 12;
                            } else if (host.equalsIgnoreCase("cat_concession")) {
                                mobileKeyType = 13;
                            } else if (host.equalsIgnoreCase("cat_register")) {
                                mobileKeyType = 14;
                            } else if (host.equalsIgnoreCase("cat_entertainment_video")) {
                                mobileKeyType = 15;
                            } else if (host.equalsIgnoreCase("reward")) {
                                mobileKeyType = 16;
                            } else if (host.equalsIgnoreCase("giftcard")) {
                                mobileKeyType = 17;
                            } else if (host.equalsIgnoreCase("gift_old")) {
                                mobileKeyType = 19;
                            } else if (host.equalsIgnoreCase("url")) {
                                // "url" is the only host that maps to 18, and it exists only in
                                // this branch.
                                mobileKeyType = 18;
                            }
                        }
                        if (mobileKeyType > -1) {
                            // For type 18 the entity id is the "link" query parameter rather than
                            // a path segment.
                            if (mobileKeyType == 18) {
                                linkUrl = intentData.getQueryParameter("link");
                                if (!TextUtils.isEmpty(linkUrl)) {
                                    intentItem.setEntityId(linkUrl);
                                }
                            } else {
                                // For every other type, the first non-empty path segment becomes
                                // the entity id.
                                segments = intentData.getPathSegments();
                                if (segments != null && segments.size() > 0 && !TextUtils.isEmpty(segments.get(0))) {
                                    intentItem.setEntityId(segments.get(0));
                                }
                            }
                            intentItem.setType(mobileKeyType);
                        }
                    } else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                        // Web links whose host equals the custom name are mapped differently: the
                        // first path segment selects the type and the second becomes the id. For
                        // example, a path "/news/42" gives type 4 with id "42".
                        if (!TextUtils.isEmpty(host) && host.equalsIgnoreCase("cgvcinemasvietnam")) {
                            segments = intentData.getPathSegments();
                            if (segments != null && segments.size() > 0) {
                                if (segments.get(0).equalsIgnoreCase("movie")) {
                                    mobileKeyType = 3;
                                } else if (segments.get(0).equalsIgnoreCase("cinema")) {
                                    mobileKeyType = 2;
                                } else if (segments.get(0).equalsIgnoreCase("news")) {
                                    mobileKeyType = 4;
                                } else if (segments.get(0).equalsIgnoreCase("bookingByTheater")) {
                                    mobileKeyType = 6;
                                } else if (segments.get(0).equalsIgnoreCase("bookingByMovie")) {
                                    mobileKeyType = 5;
                                } else if (segments.get(0).equalsIgnoreCase("special")) {
                                    mobileKeyType = 7;
                                } else if (segments.get(0).equalsIgnoreCase("register")) {
                                    mobileKeyType = 8;
                                } else if (segments.get(0).equalsIgnoreCase("phototicket")) {
                                    mobileKeyType = 9;
                                } else if (segments.get(0).equalsIgnoreCase("mycgv")) {
                                    mobileKeyType = 10;
                                } else if (segments.get(0).equalsIgnoreCase("faq")) {
                                    mobileKeyType = 11;
                                } else if (segments.get(0).equalsIgnoreCase("video")) {
                                    mobileKeyType = 12;
                                } else if (segments.get(0).equalsIgnoreCase("cat_concession")) {
                                    mobileKeyType = 13;
                                } else if (segments.get(0).equalsIgnoreCase("cat_register")) {
                                    mobileKeyType = 14;
                                } else if (segments.get(0).equalsIgnoreCase("cat_entertainment_video")) {
                                    mobileKeyType = 15;
                                } else if (segments.get(0).equalsIgnoreCase("reward")) {
                                    mobileKeyType = 16;
                                } else if (segments.get(0).equalsIgnoreCase("giftcard")) {
                                    mobileKeyType = 17;
                                } else if (segments.get(0).equalsIgnoreCase("gift_old")) {
                                    mobileKeyType = 19;
                                }
                            }
                            if (mobileKeyType > -1) {
                                // A type with no second segment is routed without an entity id.
                                if (segments.size() > 1) {
                                    intentItem.setEntityId(segments.get(1));
                                }
                            }
                        } else if (!TextUtils.isEmpty(host) && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW) &&
                                host.equalsIgnoreCase("https://mv.example/".substring(8, 18))) {
                            // the wrapped deep link arrives encoded in the "deeplink" query parameter
                            String deepLink = intentData.getQueryParameter("deeplink");
                            try {
                                // new String(byte[]) decodes the bytes with the platform default
                                // charset.
                                deepLink = new String(BaseEncoding.base64().decode(deepLink));
                            } catch (IllegalArgumentException ex) {

                            }

                            // The decoded link is reparsed and mapped like a custom-scheme link,
                            // taking its id from the first path segment. The "url" host is not
                            // recognised here.
                            if (!TextUtils.isEmpty(deepLink)) {
                                intentData = Uri.parse(deepLink);
                                if (intentData.getScheme() != null && intentData.getScheme().equalsIgnoreCase("cgvcinemasvietnam")) {
                                    linkUrl = intentData.getHost();
                                    if (!TextUtils.isEmpty(linkUrl)) {
                                        if (linkUrl.equalsIgnoreCase("movie")) {
                                            mobileKeyType = 3;
                                        } else if (linkUrl.equalsIgnoreCase("cinema")) {
                                            mobileKeyType = 2;
                                        } else if (linkUrl.equalsIgnoreCase("news")) {
                                            mobileKeyType = 4;
                                        } else if (linkUrl.equalsIgnoreCase("bookingByTheater")) {
                                            mobileKeyType = 6;
                                        } else if (linkUrl.equalsIgnoreCase("bookingByMovie")) {
                                            mobileKeyType = 5;
                                        } else if (linkUrl.equalsIgnoreCase("special")) {
                                            mobileKeyType = 7;
                                        } else if (linkUrl.equalsIgnoreCase("register")) {
                                            mobileKeyType = 8;
                                        } else if (linkUrl.equalsIgnoreCase("phototicket")) {
                                            mobileKeyType = 9;
                                        } else if (linkUrl.equalsIgnoreCase("mycgv")) {
                                            mobileKeyType = 10;
                                        } else if (linkUrl.equalsIgnoreCase("faq")) {
                                            mobileKeyType = 11;
                                        } else if (linkUrl.equalsIgnoreCase("video")) {
                                            mobileKeyType = 12;
                                        } else if (linkUrl.equalsIgnoreCase("cat_concession")) {
                                            mobileKeyType = 13;
                                        } else if (linkUrl.equalsIgnoreCase("cat_register")) {
                                            mobileKeyType = 14;
                                        } else if (linkUrl.equalsIgnoreCase("cat_entertainment_video")) {
                                            mobileKeyType = 15;
                                        } else if (linkUrl.equalsIgnoreCase("reward")) {
                                            mobileKeyType = 16;
                                        } else if (linkUrl.equalsIgnoreCase("giftcard")) {
                                            mobileKeyType = 17;
                                        } else if (linkUrl.equalsIgnoreCase("gift_old")) {
                                            mobileKeyType = 19;
                                        }
                                    }
                                    if (mobileKeyType > -1) {
                                        segments = intentData.getPathSegments();
                                        if (segments != null && segments.size() > 0 && !TextUtils.isEmpty(segments.get(0))) {
                                            intentItem.setEntityId(segments.get(0));
                                        }
                                        intentItem.setType(mobileKeyType);
                                    }
                                }
                            }
                        }
                    }
                }

                // Shared exit for all three link shapes: it builds the MainActivity intent once a
                // type was found.
                if (mobileKeyType > -1) {
                    intentItem.setType(mobileKeyType);
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra("ext_notificaion_param", intentItem);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any exception while parsing a link means the launch continues as a normal
                // splash.
                return false;
            }
        }
    }
}
