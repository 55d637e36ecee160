/*
 * Sends six requests on one key through a single CacheLink chain to check how the mode and store
 * attributes combine, and when an answer reaches SharedPreferences. Order matters: NetworkLink
 * counts calls, so net4:4 names the fourth call, and each step relies on what earlier ones stored.
 */
package org.velraren.spiderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velraren.spiderman.cache.CacheLink;
import org.velraren.spiderman.cache.SharedPrefsStore;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

/** CacheLink's rules beyond the README example: modes, storing new data, storing only cacheable responses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheLinkRulesTest {

    /** The README example's links: the network answers "net<call number>:<value>", the cache keeps results by key. */
    SpidermanExampleTest.NetworkLink network = new SpidermanExampleTest.NetworkLink();

    /**
     * Each call builds a fresh chain, but the store sits on the Robolectric application's
     * preferences, so stored() reads what the cache wrote.
     */
    ChainRunner<String, String> runner() {
        SpidermanExampleTest.StringCache cache = new SpidermanExampleTest.StringCache();
        cache.setStore(new SharedPrefsStore(RuntimeEnvironment.getApplication()));
        CacheLink<String, String> cacheLink = new CacheLink<String, String>() {
            @Override
            public boolean isCacheable(Response<String> response) {
                // Network answers look like net<n>:<value>, so only a request whose value is fail
                // yields an answer this rejects.
                return !response.getResult().endsWith("fail"); // a failed answer
            }
        };
        cacheLink.setCache(cache);
        cacheLink.setNext(network);
        ChainRunner<String, String> runner = new ChainRunner<>();
        runner.setLink(cacheLink);
        return runner;
    }

    static Request<String> request(String key, String value, Object mode, Object store) {
        Request<String> request = new Request<>(key, value);
        // A null argument leaves the attribute unset, so the first call runs CacheLink with
        // neither attribute present.
        if (mode != null) {
            request.putAttribute(CacheLink.class, CacheLink.USE_CACHE_KEY, mode);
        }
        if (store != null) {
            request.putAttribute(CacheLink.class, CacheLink.SHOULD_CACHE_KEY, store);
        }
        return request;
    }

    String stored(String key) {
        return new SharedPrefsStore(RuntimeEnvironment.getApplication()).get(key);
    }

    @Test
    public void modesAndStoring() {
        ChainRunner<String, String> runner = runner();
        // no settings: the network, nothing stored
        runner.execute(request("a", "1", null, null)).map(Response::getResult).test().assertValues("net1:1");
        assertNull(stored("a"));
        // cache only without storing: a miss goes to the network and keeps nothing
        runner.execute(request("a", "2", CacheLink.MODE_CACHE_ONLY, false)).map(Response::getResult).test().assertValues("net2:2");
        // The cache-and-network call next depends on this: it finds nothing cached and emits a
        // single value.
        assertNull(stored("a"));
        // cache and network on an empty cache: only the network result
        runner.execute(request("a", "3", CacheLink.MODE_CACHE_AND_NETWORK, false)).map(Response::getResult).test().assertValues("net3:3");
        // mode none with storing: the new data is stored (seen by a new store over the same file)
        runner.execute(request("a", "4", CacheLink.MODE_NONE, true)).map(Response::getResult).test().assertValues("net4:4");
        // Storing follows SHOULD_CACHE_KEY even with MODE_NONE, so this is the first value kept
        // under a.
        assertEquals("net4:4", stored("a"));
        // a wrongly typed mode counts as none: the network is asked and nothing is stored
        runner.execute(request("a", "5", "1", true)).map(Response::getResult).test().assertValues("net5:5");
        // Only net5:5 is emitted, not the stored net4:4 first, and the store is untouched, so the
        // string "1" turns off both reading and writing.
        assertEquals("net4:4", stored("a"));
        // a failed (not cacheable) answer is delivered but does not replace the stored copy
        runner.execute(request("a", "fail", CacheLink.MODE_CACHE_AND_NETWORK, true)).map(Response::getResult).test()
                .assertValues("net4:4", "net6:fail");
        // net6:fail ends in fail, so isCacheable in runner() rejects it and the copy from call
        // four survives.
        assertEquals("net4:4", stored("a"));
    }
}
