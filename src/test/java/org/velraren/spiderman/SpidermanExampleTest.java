/*
 * Builds the README chain, a CacheLink in front of a counting NetworkLink, and runs three requests
 * on one key. Cache-only first fills the cache and then serves from it, and cache-and-network then
 * gives the stored copy before the fresh one. NetworkLink and StringCache are reused by
 * CacheLinkRulesTest.
 */
package org.velraren.spiderman;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velraren.spiderman.cache.AbstractCache;
import org.velraren.spiderman.cache.CacheLink;
import org.velraren.spiderman.cache.SharedPrefsStore;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

/** README example: a ChainRunner with a CacheLink over SharedPrefsStore, cache-only and cache-and-network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpidermanExampleTest {

    /** The last link: stands for the network, answers "net<call number>:<value>". */
    static class NetworkLink extends ChainLink<String, Void, Void, String> {
        /**
         * Counts process calls; both the answer text and the assertions read it.
         */
        int calls;

        @Override
        public Observable<Response<String>> process(Request<String> request) {
            Response<String> response = new Response<>();
            // Pre-increment makes the first answer net1.
            response.setResult("net" + (++calls) + ":" + request.getValue());
            // Observable.just emits one response and completes, so each network call adds exactly
            // one value.
            return Observable.just(response);
        }

        @Override
        public Class getKeyClass() {
            return NetworkLink.class;
        }
    }

    /** Stores a response's result under the request's key. */
    static class StringCache extends AbstractCache<Request<String>, Response<String>, String, String> {
        /**
         * The key is the request key alone, so attributes such as the mode never select a
         * different entry.
         */
        @Override public String toKey(Request<String> request) { return request.getKey(); }
        @Override public String toStoredValue(Response<String> response) { return response.getResult(); }
        @Override public Response<String> fromStoredValue(String value) {
            Response<String> response = new Response<>();
            response.setResult(value);
            return response;
        }
    }

    /**
     * Every request uses key menus and value home with storing on, so all three calls share one
     * entry.
     */
    static Request<String> request(int mode) {
        Request<String> request = new Request<>("menus", "home");
        request.putAttribute(CacheLink.class, CacheLink.USE_CACHE_KEY, mode);
        request.putAttribute(CacheLink.class, CacheLink.SHOULD_CACHE_KEY, true);
        return request;
    }

    @Test
    public void cacheOnlyThenCacheAndNetwork() {
        StringCache cache = new StringCache();
        cache.setStore(new SharedPrefsStore(RuntimeEnvironment.getApplication()));
        NetworkLink network = new NetworkLink();
        CacheLink<String, String> cacheLink = new CacheLink<>();
        cacheLink.setCache(cache);
        cacheLink.setNext(network);
        ChainRunner<String, String> runner = new ChainRunner<>();
        runner.setLink(cacheLink);

        // cache only, empty cache: the network answers and its result is stored
        runner.execute(request(CacheLink.MODE_CACHE_ONLY)).map(Response::getResult).test().assertValues("net1:home");
        // cache only, filled cache: the stored copy, the network is not asked
        runner.execute(request(CacheLink.MODE_CACHE_ONLY)).map(Response::getResult).test().assertValues("net1:home");
        // A single call after two requests shows that the second came from the cache.
        assertEquals(1, network.calls);
        // cache and network: the stored copy first, then the fresh result (which is stored too)
        runner.execute(request(CacheLink.MODE_CACHE_AND_NETWORK)).map(Response::getResult).test()
                .assertValues("net1:home", "net2:home");
        // The fresh request names the same entry because toKey ignores the mode; the entry holds
        // the second network result.
        assertEquals("net2:home", cache.get(request(CacheLink.MODE_NONE)).getResult());
    }
}
