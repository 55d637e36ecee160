/*
 * Checks both request layers against AppServer, along with the local caches. serverRead captures
 * System.out while a call runs and extracts the JSON that AppServer logs for a path, so a test can
 * see which fields reached the server; the call's own result is kept in reply. The crypto test
 * works on CryptoUtils and DecryptUtils directly. The cache test writes through SessionManager and
 * the caches, then builds a fresh UApplication over the same storage to see what comes back.
 */
package com.selnono.orangecredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnono.orangecredit.engine.cache.OtherCache;
import com.selnono.orangecredit.engine.cache.UserRelatedCache;
import com.selnono.orangecredit.engine.helper.SessionManager;
import com.selnono.orangecredit.model.domain.HomeMenus;
import com.selnono.orangecredit.model.domain.UpgradeNotice;
import com.selnono.orangecredit.model.domain.UserInfo;
import com.selnono.orangecredit.net.ApiService;
import com.selnono.orangecredit.net.ApiUrls;
import com.selnono.orangecredit.net.api.ResponseConverter;
import com.selnono.orangecredit.net.model.DecryptResponse;
import com.selnono.orangecredit.net.model.ServerResponse;
import com.selnono.orangecredit.net.model.request.GetVCodeRequest;
import com.selnono.orangecredit.net.model.response.BaseResponse;
import com.selnono.orangecredit.net2.crypto.CipherKeys;
import com.selnono.orangecredit.net2.crypto.CryptoUtils;
import com.selnono.orangecredit.net2.crypto.DecryptUtils;
import com.selnono.orangecredit.net2.model.domain.Bankcard;
import com.selnono.orangecredit.net2.model.domain.BankcardList;
import com.selnono.orangecredit.net2.model.domain.UserBaseInfo;
import com.selnono.orangecredit.net2.model.request.LoginRequest;
import com.selnono.orangecredit.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velraren.spiderman.model.Request;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;

/** The request envelope (both ApiClients) and the caches, with the crypto rule. */
@RunWith(RobolectricTestRunner.class)
public class RequestEnvelopeAndCacheTest {

    /**
     * Holds the result of the last serverRead call, which tests cast to the domain type they
     * expect.
     */
    private Object reply;

    /** Runs the call; returns the fields the server read from its payload (the stand-in logs them). */
    private JSONObject serverRead(String path, Callable<?> call) throws Exception {
        // The real stream is kept so that the finally block restores it even when the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so every logged line is already in the buffer when it is read below.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            reply = call.call();
        } finally {
            System.setOut(out);
        }
        // A server log line reads "[AppServer] path <- json", and the first line that matches
        // wins.
        String marker = "[AppServer] " + path + " <- ";
        for (String line : log.toString("UTF-8").split("\n")) {
            if (line.startsWith(marker)) {
                return JSON.parseObject(line.substring(marker.length()));
            }
        }
        // No matching line means the call never reached that path.
        throw new AssertionError("the server read no " + path);
    }

    @Test
    public void everyCallCarriesDeviceFieldsAndTranscodeAndDecryptsItsReply() throws Exception {
        AppTestSupport.startServer();
        String phone = "13800001919";
        GetVCodeRequest sms = new GetVCodeRequest();
        sms.userLogin = phone;
        // "0000" is the same retCode that DecryptResponse treats as success in the crypto test.
        assertEquals("0000", ApiService.sendSms(sms).blockingLast().code);

        // new layer (net2.api.ApiClient): a wrong code is read and refused, no data
        LoginRequest login = new LoginRequest();
        login.userLogin = phone;
        // The "x" prefix makes the code wrong whatever code the server generated.
        login.verifyCode = "x" + AppServer.lastSmsCode(phone);
        // A refused login still returns a response, just with null data.
        assertNull(com.selnono.orangecredit.net2.ApiService.login(login).blockingLast().data);
        login.verifyCode = AppServer.lastSmsCode(phone);
        JSONObject read = serverRead("user/login", () -> com.selnono.orangecredit.net2.ApiService.login(login).blockingLast().data);
        // Besides the request's own userLogin, the payload the server read carries the envelope's
        // transcode, verApp and imeiMob fields.
        assertEquals("1001", read.getString("transcode"));
        assertEquals(phone, read.getString("userLogin"));
        assertEquals("19042901", read.getString("verApp"));
        assertNotNull(read.getString("imeiMob"));
        UserBaseInfo logged = (UserBaseInfo) reply;
        assertEquals(phone, logged.userLogin);

        // old layer (net.api.ApiClient): the token and device fields in its payload, the reply opened with its keys
        UserInfo user = new UserInfo();
        // The token from the new layer's login is reused to log the old layer in, so its request
        // carries a token the server issued.
        user.token = logged.token;
        SessionManager.login(UApplication.getInstance(), user);
        // The old layer's payload must carry that token and the bundleid, and its reply decodes
        // into the old model.domain.UserBaseInfo.
        read = serverRead("user/baseInfo", () -> ApiService.getUserBaseInfo().blockingLast().data);
        assertEquals(user.token, read.getString("token"));
        assertEquals("com.selnono.orangereport", read.getString("bundleid"));
        assertEquals(phone, ((com.selnono.orangecredit.model.domain.UserBaseInfo) reply).userLogin);
    }

    @Test
    public void cryptoRoundTripsAndWrongKeysFail() throws Exception {
        String plain = "{\"userLogin\":\"13800000000\",\"name\":\"橙子\"}";
        // Fresh keys are generated for each call, and the encrypted payload must not show the
        // phone in clear text.
        CipherKeys keys = CryptoUtils.generateKeys();
        String payload = CryptoUtils.encrypt(plain, keys);
        assertFalse(payload.contains("13800000000"));

        // reply data: opens with the same call's keys only
        String data = CryptoUtils.encode(CryptoUtils.aes(Cipher.ENCRYPT_MODE, keys.keyBytes, keys.ivBytes,
                plain.getBytes(StandardCharsets.UTF_8)));
        // data is built like a reply's data field: AES over the UTF-8 text with the key and iv,
        // then encoded. DecryptUtils reverses both steps.
        assertEquals(plain, DecryptUtils.decrypt(data, keys));
        // Other keys raise no exception here; they just yield text that differs from plain.
        assertNotEquals(plain, DecryptUtils.decrypt(data, CryptoUtils.generateKeys()));

        // DecryptResponse opens data only for a successful reply
        ServerResponse server = new ServerResponse();
        server.retCode = "0000";
        server.data = data;
        assertEquals(plain, new DecryptResponse(server, keys).data);
        // Any other retCode leaves data null, even though the encrypted data is present.
        server.retCode = "1105";
        assertNull(new DecryptResponse(server, keys).data);
    }

    /** A restart: a new UApplication over the same storage, started as the system starts it. */
    private static UApplication restart() throws Exception {
        // The same base context means the same SharedPreferences files as before.
        Context base = UApplication.getInstance().getBaseContext();
        UApplication app = new UApplication();
        // attachBaseContext is protected, so it is invoked through reflection, and before
        // onCreate, the order the system uses.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base);
        app.onCreate();
        return app;
    }

    @Test
    public void cachesSurviveARestart() throws Exception {
        AppTestSupport.startServer();
        UserInfo user = new UserInfo();
        user.userLogin = "13800002020";
        user.token = "token-2020";
        SessionManager.login(UApplication.getInstance(), user);
        // The UserRelated store holds a "UserInfo" entry, but the phone number appears in none of
        // the stored values.
        Map<String, ?> secure = UApplication.getInstance().getSharedPreferences("secure_cache_store_UserRelated",
                Context.MODE_PRIVATE).getAll();
        assertTrue(secure.containsKey("UserInfo"));
        assertFalse(secure.toString(), secure.toString().contains("13800002020"));

        Bankcard card = new Bankcard();
        card.cardNo = "6222020200112233";
        BankcardList cards = new BankcardList();
        cards.bindBankList = Arrays.asList(card);
        // updateBankcardList returns true only when the stored value changes, so storing the same
        // list a second time gives false.
        assertTrue(UserRelatedCache.INSTANCE.updateBankcardList(cards));
        assertFalse(UserRelatedCache.INSTANCE.updateBankcardList(cards));
        UpgradeNotice notice = new UpgradeNotice();
        notice.version = 19050101;
        notice.showTime = 1000L;
        // The upgrade notice follows the same rule: the second store of the same notice returns
        // false.
        assertTrue(OtherCache.INSTANCE.updateUpgradeNotice(notice));
        assertFalse(OtherCache.INSTANCE.updateUpgradeNotice(notice));

        // menus: delivered from the network and stored; the next call gives the stored copy first
        List<BaseResponse<HomeMenus>> first = ApiService.getHomeMenus().toList().blockingGet();
        HomeMenus served = first.get(first.size() - 1).data;

        UApplication app = restart();
        // The new UApplication reads the logged-in user and its token back from storage.
        assertEquals("token-2020", app.getUserInfo().token);
        assertEquals("6222020200112233", UserRelatedCache.INSTANCE.getBankcardList().bindBankList.get(0).cardNo);
        assertEquals(19050101, OtherCache.INSTANCE.getUpgradeNotice().version);
        // ResponseConverter's get looks up the stored menus reply by url with no body. Its data is
        // plain JSON that parses back into HomeMenus.
        DecryptResponse stored = new ResponseConverter().get(new Request<>(ApiUrls.HOME_MENUS_URL, null)).getResult();
        assertEquals(served, JSON.parseObject(stored.data, HomeMenus.class));
        List<BaseResponse<HomeMenus>> again = ApiService.getHomeMenus().toList().blockingGet();
        // There are two emissions: the stored copy first, then the network reply.
        assertEquals(2, again.size());
        assertEquals(served, again.get(0).data);
    }
}
