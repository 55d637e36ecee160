/*
 * Passes each BaseResponse through the pre-handlers, then onSuccess, then the post-handlers, and
 * sends stream errors to onFailure. onStart runs before each response is dispatched, and before
 * onFailure only when no response has arrived.
 */
package com.selnono.orangecredit.net2.observer;

import android.content.Context;

import com.selnono.orangecredit.net2.model.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class ResponseObserver<T> extends BaseObserver<BaseResponse<T>> {

    /**
     * Set by the first response so that onError does not call onStart a second time.
     */
    private boolean responded = false;

    /**
     * Created lazily by the add methods, so null means no handlers. Handlers are checked in the
     * order they were added.
     */
    private List<ResponseHandler> preHandlers;
    private List<ResponseHandler> postHandlers;

    public ResponseObserver(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public void addPreHandler(ResponseHandler handler) {
        if (preHandlers == null) {
            preHandlers = new ArrayList<>();
        }
        preHandlers.add(handler);
    }

    @SuppressWarnings("unused")
    public void addPostHandler(ResponseHandler handler) {
        if (postHandlers == null) {
            postHandlers = new ArrayList<>();
        }
        postHandlers.add(handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(BaseResponse<T> baseResponse) {
        handleResponse(baseResponse);
    }

    public void handleResponse(BaseResponse<T> resp) {
        responded = true;
        onStart();
        // 预处理
        if (preHandlers != null && preHandlers.size() != 0) {
            for (ResponseHandler preHandler : preHandlers) {
                // A handler that matches but returns false lets the loop go on. The first handler
                // that matches and returns true ends dispatch, skipping onSuccess and all
                // post-handlers.
                if (preHandler.matches(resp) && preHandler.handle(resp)) {
                    return;
                }
            }
        }
        onSuccess(resp);
        // 后处理
        if (postHandlers != null && postHandlers.size() != 0) {
            for (ResponseHandler postHandler : postHandlers) {
                // Here a true return only skips the remaining post-handlers, because onSuccess has
                // already run.
                if (postHandler.matches(resp) && postHandler.handle(resp)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        e.printStackTrace();
        // Makes sure onStart still precedes onFailure when the error arrives before any response.
        if (!responded) {
            onStart();
        }
        onFailure(e);
    }

    public void onStart() { }

    public abstract void onSuccess(BaseResponse<T> resp);


    public void onFailure(Throwable e) { }
}
