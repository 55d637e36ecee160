/*
 * Shows the user's bank card list, keeping the current list in mData and rebroadcasting it as a
 * BankcardUpdateEvent every time it changes. onCreate registers on the event bus, posts any cached
 * list at once, then asks the server for a fresh list. The server result replaces the list only
 * when the cache update accepts it. Cards from add events are put at the front of the list and
 * broadcast again. The event bus registration made in onCreate is undone in onDestroy.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.net2.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net2.model.domain.BankcardList
import com.selnono.orangecredit.net2.model.event.BankcardAddEvent
import com.selnono.orangecredit.net2.model.event.BankcardUpdateEvent
import com.selnono.orangecredit.net2.model.request.TokenOnlyRequest
import com.selnono.orangecredit.net2.model.response.BaseResponse
import com.selnono.orangecredit.net2.observer.LoadingObserver
import com.selnono.orangecredit.third.mvp.presenter.PresenterActivity
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.viewdelegate.BankcardActivityDelegate
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe

class BankcardActivity : PresenterActivity<BankcardActivityDelegate>() {

    private var mData: BankcardList? = null

    override fun getDelegateClass(): Class<BankcardActivityDelegate> {
        return BankcardActivityDelegate::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        EventBusHelper.register(this)

        val bankcardList = UserRelatedCache.getBankcardList()
        if (bankcardList != null) {
            repostData(bankcardList)
        }
        // With a cached list the refresh runs quietly; without one a loading dialog is shown and a
        // failure closes the page.
        queryData(bankcardList == null)
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)

        super.onDestroy()
    }

    @Subscribe
    fun onBankcardAddEvent(event: BankcardAddEvent) {
        // An add event can arrive before any list has loaded, so an empty list is created to hold
        // the new card.
        if (mData == null) {
            mData = BankcardList()
        }
        mData?.let { bankcardList ->
            if (bankcardList.bindBankList == null) {
                bankcardList.bindBankList = ArrayList()
            }
            // Index 0 puts the newest card first in the list.
            bankcardList.bindBankList.add(0, event.bankcard)
            repostData(bankcardList)
        }
    }

    fun getData() = mData

    /**
     * Every change to the list goes through here, so mData and the subscribers of
     * BankcardUpdateEvent stay in step.
     */
    fun repostData(bankcardList: BankcardList) {
        this.mData = bankcardList

        EventBusHelper.post(BankcardUpdateEvent(bankcardList))
    }

    private fun queryData(showLoading: Boolean) {
        ApiService.getBankcardList(TokenOnlyRequest())
                .compose(SchedulerTransformer())
                .subscribeWith(object : LoadingObserver<BankcardList>(this) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        if (showLoading) {
                            // Cancelling the dialog disposes the request and closes the page,
                            // because with no cached list there is nothing to show.
                            showLoading(object : CancelListener {
                                override fun onCancel() {
                                    if (!d.isDisposed) {
                                        d.dispose()
                                    }
                                    if (!activity.isFinishing) {
                                        activity.finish()
                                    }
                                }
                            })
                        }
                    }

                    override fun onStart() {
                        // Closes the dialog that onSubscribe opened.
                        dismissLoading()
                    }

                    override fun onSuccess(response: BaseResponse<BankcardList>) {
                        if (response.isSuccess()) {
                            // The list is reposted only when updateBankcardList returns true;
                            // otherwise subscribers get no new event.
                            if (UserRelatedCache.updateBankcardList(response.data)) {
                                repostData(response.data)
                            }
                        } else {
                            showToast(response.msg)
                            if (showLoading) {
                                finish()
                            }
                        }
                    }

                    override fun onFailure(e: Throwable?) {
                        showToast(ErrorHandler.getErrorMessage(e))
                        // As with a server-side error, the page closes only when nothing was
                        // cached.
                        if (showLoading) {
                            finish()
                        }
                    }
                })
    }
}
