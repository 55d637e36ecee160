/*
 * Shows the user's bank cards of card type "3" in a vertical list. The list is filled first from
 * UserRelatedCache and then refreshed from the server. queryData fetches the list when a token
 * exists, writes it to the cache, and redraws through showData only when the cache update returns
 * true. isLoaded stops onResume from refetching after a successful response. Event bus
 * subscriptions are registered in onViewCreated and removed in onDestroyView. They refetch after
 * login and put newly added type "3" cards at the top.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.adapter.RepayListAdapter
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.model.event.LoginEvent
import com.selnono.orangecredit.net2.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net2.model.domain.Bankcard
import com.selnono.orangecredit.net2.model.domain.BankcardList
import com.selnono.orangecredit.net2.model.event.BankcardAddEvent
import com.selnono.orangecredit.net2.model.request.TokenOnlyRequest
import com.selnono.orangecredit.net2.model.response.BaseResponse
import com.selnono.orangecredit.net2.observer.LoadingObserver
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe

class RepayHomeFragment : BaseFragment() {

    private lateinit var mAdapter: RepayListAdapter
    /**
     * Set only by a successful response inside queryData and never reset here, so onResume fetches
     * until the first success.
     */
    private var isLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_repay_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBusHelper.register(this)
        view.findViewById<TextView>(R.id.tv_title_title).text = "信用卡代还"
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = RepayListAdapter(activity!!)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        val bankcardList = UserRelatedCache.getBankcardList()
        if (bankcardList != null) {
            showData(bankcardList)
        }
        // Show the loading dialog only when there is no cached list to display
        queryData(bankcardList == null)
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded) {
            queryData(true)
        }
    }

    /**
     * Runs each time the fragment becomes visible again, and refetches with the loading dialog
     * even when isLoaded is already true.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            queryData(true)
        }
    }

    @Subscribe
    fun onLoginEvent(event: LoginEvent) {
        queryData(false)
    }

    @Subscribe
    fun onBankcardAddEvent(event: BankcardAddEvent) {
        // Applies the same type "3" filter as showData and inserts the card at position 0 in the
        // adapter only. The cache is left as it is until the next refresh.
        if ("3" == event.bankcard.cardType) {
            mAdapter.addItem(0, event.bankcard)
        }
    }

    private fun queryData(showLoading: Boolean) {
        val app = UApplication.getInstance()
        // Without a token no request is sent, so the list stays as cached until a LoginEvent
        // triggers another query.
        if (app.getToken() == null) {
            return
        }
        ApiService.getBankcardList(TokenOnlyRequest())
            .compose(SchedulerTransformer())
            .subscribe(object : LoadingObserver<BankcardList>(this) {

                // Cancelling the dialog disposes this subscription, so no success or failure
                // callback reaches the fragment after the user dismisses it.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    if (showLoading) {
                        showCancelableLoading(object : CancelListener {
                            override fun onCancel() {
                                if (!d.isDisposed) {
                                    d.dispose()
                                }
                            }
                        })
                    }
                }

                override fun onStart() {
                    dismissLoading()
                }

                override fun onSuccess(response: BaseResponse<BankcardList>) {
                    if (response.isSuccess) {
                        isLoaded = true
                        // The list is redrawn only when the cache update returns true. When it
                        // returns false, the adapter keeps what it already shows.
                        if (UserRelatedCache.updateBankcardList(response.data)) {
                            showData(response.data)
                        }
                    } else {
                        showToastMessage(response.msg)
                    }
                }

                override fun onFailure(e: Throwable?) {
                    showToastMessage(ErrorHandler.getErrorMessage(e))
                }
            })
    }

    /**
     * Keeps the cards whose cardType is "3" in the order the server sent them. For example, types
     * [1, 3, 3] give the two type "3" cards. Clearing the adapter first makes setData replace the
     * list instead of adding to it.
     */
    private fun showData(bankcardList: BankcardList) {
        val dataList = ArrayList<Bankcard>()
        for (info in bankcardList.bindBankList) {
            if ("3" == info.cardType) {
                dataList.add(info)
            }
        }
        mAdapter.clear()
        mAdapter.setData(dataList)
    }

    companion object {

        fun newInstance(): RepayHomeFragment {
            return RepayHomeFragment()
        }
    }
}
