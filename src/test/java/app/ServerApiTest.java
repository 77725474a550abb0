/*
 * Calls ServerApi under Robolectric against the server that AppStart.startServer brings up, and
 * checks the request cache and the login answer. The cache checks cover its one-week freshness and
 * its thirty-day cleanup. Each test gets a new server and stops it afterwards. Every call into
 * ServerApi or the cache database goes through inBackground.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braroza.cinema.vn.database.room.db.CacheDB;
import com.braroza.cinema.vn.database.room.entity.CacheRequestEntity;
import com.braroza.cinema.vn.entity.ErrorCode;
import com.braroza.cinema.vn.entity.ResponseData;
import com.braroza.cinema.vn.entity.UserAccount;
import com.braroza.cinema.vn.ui.AppStart;
import com.braroza.cinema.vn.ui.MyApplication;
import com.braroza.cinema.vn.utils.CgvConfigs;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.util.AppUtils;
import app.util.CacheRequestStore;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * One day in milliseconds, kept as a long by the 1000L. This matters below: 31 * DAY is
     * 2,678,400,000, more than an int can hold.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private StandInServer server;

    @Before
    public void startServer() {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app calls the server and the cache database off the main thread. */
    static <T> T inBackground(Callable<T> call) throws Exception {
        // get blocks the test until the call ends. An exception thrown by the call surfaces as an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    static CacheRequestStore cache() {
        return CacheDB.getInstance(MyApplication.getInstance()).getCacheDao();
    }

    @Test
    public void cachedGetIsServedFromTheCacheUntilItIsOlderThanAWeek() throws Exception {
        ResponseData fromServer = inBackground(() -> ServerApi.loadDistricts("1", false));
        assertNotNull(fromServer.getData());

        // With the server stopped, this request can only be answered from the row that the first
        // call stored.
        server.stop();
        ResponseData fromCache = inBackground(() -> ServerApi.loadDistricts("1", false));
        assertEquals(fromServer.getData(), fromCache.getData());

        // The cache row is keyed by the full request URL: the base URL, then the path of API 13,
        // then the city id.
        String url = AppUtils.getBaseUrl() + CgvConfigs.getAPI(13) + "/1";
        inBackground(() -> {
            CacheRequestEntity row = cache().findByUrl(url);
            // Eight days back puts the row past the one-week limit. The next call therefore
            // neither uses it nor reaches the stopped server, and it reports error code 1000 with
            // no data.
            row.cacheTime = String.valueOf(System.currentTimeMillis() - 8 * DAY);
            cache().insert(row);
            return null;
        });
        ResponseData stale = inBackground(() -> ServerApi.loadDistricts("1", false));
        assertNull(stale.getData());
        assertEquals(1000, ((ErrorCode) stale.getErrorCodes().get(0)).getErrorCode());
    }

    @Test
    public void loginFormIsAnsweredWithTheAccountOrTheServersError() throws Exception {
        ResponseData ok = inBackground(() -> ServerApi.loginWithPassword("demo@example.test", "demo1234"));
        // The "data" object of a successful answer parses into a UserAccount.
        UserAccount account = new UserAccount(new JSONObject((String) ok.getData()).getJSONObject("data"));
        assertEquals("demo@example.test", account.getEmail());

        ResponseData refused = inBackground(() -> ServerApi.loginWithPassword("demo@example.test", "wrong"));
        // A refused login leaves data null and carries the server's message in the first
        // ErrorCode.
        assertNull(refused.getData());
        assertEquals("Incorrect email/phone or password", ((ErrorCode) refused.getErrorCodes().get(0)).getMessage());
    }

    @Test
    public void clearOldCacheRemovesOnlyRowsOlderThanThirtyDays() throws Exception {
        CacheRequestEntity old = CacheRequestEntity.create("old", "{\"data\":1}");
        // Only old is backdated, to 31 days, past the thirty-day cutoff. recent is inserted as
        // create returns it.
        old.cacheTime = String.valueOf(System.currentTimeMillis() - 31 * DAY);
        CacheRequestEntity recent = CacheRequestEntity.create("recent", "{\"data\":2}");
        inBackground(() -> {
            cache().insert(old);
            cache().insert(recent);
            // The cleanup runs on the same background thread right after both inserts, so both
            // rows exist when it runs.
            MyApplication.clearOldCache();
            return null;
        });
        assertNull(inBackground(() -> cache().findByUrl("old")));
        assertNotNull(inBackground(() -> cache().findByUrl("recent")));
    }
}
