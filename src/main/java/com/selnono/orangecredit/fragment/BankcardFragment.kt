/*
 * Lists the saved bank cards of one card type, which newInstance stores as the "type" argument and
 * onCreate reads back. onViewCreated builds the adapter, registers with the event bus and fills
 * the list from the hosting BankcardActivity if it already holds data. Later BankcardUpdateEvent
 * posts refill it through freshData. Registration is undone in onDestroyView, so updates arrive
 * only while the view and adapter exist.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.BankcardActivity
import com.selnono.orangecredit.adapter.BankcardAdapter
import com.selnono.orangecredit.net2.model.domain.Bankcard
import com.selnono.orangecredit.net2.model.domain.BankcardList
import com.selnono.orangecredit.net2.model.event.BankcardUpdateEvent
import com.selnono.orangecredit.util.EventBusHelper
import org.greenrobot.eventbus.Subscribe

class BankcardFragment : BaseFragment() {

    private lateinit var mType: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created through newInstance, or the "type" argument is missing.
        mType = arguments!!.getString("type")
    }

    private lateinit var adapter: BankcardAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bankcard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        adapter = BankcardAdapter(activity!!, mType)
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
        // Registration comes after the adapter is assigned, because freshData uses the lateinit
        // adapter and would throw if an event arrived first.
        EventBusHelper.register(this)
        // The host must be a BankcardActivity; a null list means no data yet, and the list stays
        // empty until an update event arrives.
        val list = (activity as BankcardActivity).getData()
        if (list != null)
            freshData(list)
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onBankcardUpdate(event: BankcardUpdateEvent) {
        freshData(event.bankcardList)

    }

    // Shows only the cards whose type matches this fragment's type
    fun freshData(bankcardList: BankcardList) {
        // For example, cards of types "1", "2" and "1" with mType "1" leave two cards in this
        // list.
        val list = ArrayList<Bankcard>()
        for (bankcard in bankcardList.bindBankList) {
            if (mType == bankcard.cardType) {
                list.add(bankcard)
            }
        }
        // Clearing before adding replaces the shown cards, so repeated updates do not duplicate
        // entries.
        adapter.clear()
        adapter.addAll(list)
    }


    companion object {
        fun newInstance(type: String): BankcardFragment {
            val fragment = BankcardFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
