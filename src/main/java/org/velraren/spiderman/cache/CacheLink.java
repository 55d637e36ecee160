package org.velraren.spiderman.cache;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import org.velraren.spiderman.AttributeMap;
import org.velraren.spiderman.ChainLink;
import org.velraren.spiderman.model.Request;
import org.velraren.spiderman.model.Response;

/**
 * Passes the request through unchanged, so input and output types match the next link.
 */
public class CacheLink<InIn, OutOut> extends ChainLink<InIn, InIn, OutOut, OutOut> {

    public static final String USE_CACHE_KEY = "USE_CACHE";
    public static final String SHOULD_CACHE_KEY = "SHOULD_CACHE";

    public static final int MODE_NONE = 0;
    public static final int MODE_CACHE_ONLY = 1;
    public static final int MODE_CACHE_AND_NETWORK = 2;

    private AbstractCache<Request<InIn>, Response<OutOut>, ?, ?> cache;

    public void setCache(AbstractCache<Request<InIn>, Response<OutOut>, ?, ?> cache) {
        this.cache = cache;
    }

    @Override
    public Observable<Response<OutOut>> process(final Request<InIn> request) {

        if (next == null) {
            throw new NullPointerException("preChain is not set");
        }

        AttributeMap attrs = findAttributes(request);
        int cacheMode = MODE_NONE;
        boolean shouldCacheNewData = false;
        if (attrs != null) {
            // A missing, null or wrongly typed USE_CACHE value falls back to MODE_NONE. When that
            // happens SHOULD_CACHE is never read, so nothing is stored.
            try {
                cacheMode = attrs.contains(USE_CACHE_KEY) ? ((int) attrs.get(USE_CACHE_KEY)) : MODE_NONE;
                try {
                    shouldCacheNewData = attrs.contains(SHOULD_CACHE_KEY) ? ((boolean) attrs.get
                            (SHOULD_CACHE_KEY)) : false;
                } catch (Exception e) {
                    shouldCacheNewData = false;
                }
            } catch (Exception e) {
                cacheMode = MODE_NONE;
            }
        }

        Observable<Response<OutOut>> result = null;
        // A cache mode needs setCache first. Values other than the two modes act as MODE_NONE.
        if (cacheMode == MODE_CACHE_ONLY) {
            Response<OutOut> response = cache.get(request);
            // A miss falls through to the normal call below.
            if (response != null) {
                result =  Observable.just(response);
            }
        } else if (cacheMode == MODE_CACHE_AND_NETWORK) {
            Response<OutOut> response = cache.get(request);
            // On a miss only the network call runs. On a hit the cached response and the network
            // result are both passed to Observable.concat.
            if (response != null) {
                Observable<Response<OutOut>> networkResult;
                networkResult = next.process(request);
                if (shouldCacheNewData) {
                    networkResult = storeResult(request, networkResult);
                }
                result = Observable.concat(Observable.just(response), networkResult);
            }
        }

        // execute a normal call if no cached result was used
        if (result == null) {
            // The new result is stored only when SHOULD_CACHE is true.
            result = next.process(request);
            if (shouldCacheNewData) {
                result = storeResult(request, result);
            }
        }
        return result;
    }

    /**
     * @return returns a class to identify the attribute settings for this link
     * from a request's settings.
     */
    @Override
    public Class getKeyClass() {
        // Uses a fixed class rather than getClass(), so subclasses read settings under
        // CacheLink.class.
        return CacheLink.class;
    }

    /**
     * The request is the cache key. Null responses and responses rejected by isCacheable are
     * skipped.
     */
    private Observable<Response<OutOut>> storeResult(final Request<InIn> request, Observable<Response<OutOut>> networkResult) {
        return networkResult.doOnNext(new Consumer<Response<OutOut>>() {
            @Override
            public void accept(Response<OutOut> response) throws Exception {
                storeIfCacheable(response);
            }

            public void storeIfCacheable(Response<OutOut> response) {
                if (response != null && isCacheable(response)) {
                    cache.put(request, response);
                }
            }
        });
    }

    /**
     * <p>
     * implement to specify if the response data is cacheable.<br>
     * if false, saving the data will be skipped.
     * </p>
     *
     * @param response response generated in the above link chain.
     * @return if the response data should be stored or not.
     */
    public boolean isCacheable(Response<OutOut> response) {
        return true;
    }
}
