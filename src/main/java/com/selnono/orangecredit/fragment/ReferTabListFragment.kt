/*
 * Shows the news list for one newsType in a vertical RecyclerView. newInstance stores the type in
 * the arguments, onCreate reads it, and onViewCreated builds the adapter, wires taps to
 * PowerfulRouter and starts the request. queryRefers sends the type through ApiService.getRefers.
 * On a successful response that has data, it hands newsList to ReferAdapter, which binds the
 * title, top marker, date, read count and picture of each row.
 */
package com.selnono.orangecredit.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.adapter.RecyclerBaseAdapter
import com.selnono.orangecredit.model.domain.Refers
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net.model.request.QueryRefersRequest
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.util.ImageLoader
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One tab of the community page: the news list of one newsType. A tap opens the item's url.
 */
class ReferTabListFragment : BaseFragment() {

    private lateinit var mNewsType: String
    private lateinit var mAdapter: ReferAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must come from newInstance; without them, the !! throws.
        mNewsType = arguments!!.getString(NEWS_TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refer_tab_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        mAdapter = ReferAdapter(activity!!)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // adapterPosition is read at tap time, so the item matches the row as it is currently
        // bound. Rows with a null or empty returnUrl do nothing.
        mAdapter.setOnItemClickListener { vh ->
            val item = mAdapter.getItem(vh.adapterPosition)
            if (!TextUtils.isEmpty(item.returnUrl)) {
                PowerfulRouter.open(activity, item.returnUrl)
            }
        }
        // Runs on every view creation, so coming back to the tab after its view was destroyed
        // fetches the list again.
        queryRefers()
    }

    private fun queryRefers() {
        val request = QueryRefersRequest()
        request.newsType = mNewsType
        ApiService.getRefers(request)
                .compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<Refers>(this) {
                    override fun onResponse(response: BaseResponse<Refers>) {
                        // onFailure isn't overridden, so a failed request, an unsuccessful code or
                        // a missing data object leaves the current list unchanged.
                        if (response.isSuccess && response.data != null) {
                            mAdapter.setData(response.data.newsList)
                        }
                    }
                })
    }

    class ReferAdapter(context: Context) : RecyclerBaseAdapter<Refers.Refer>(context) {

        /**
         * Formats publishTime, read as epoch milliseconds through Date(long), as year-month-day in
         * the default time zone.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        override fun creatingViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return VH(LayoutInflater.from(context).inflate(R.layout.item_refer, parent, false))
        }

        override fun bindingViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val h = holder as VH
            val refer = getItem(position)
            h.title.text = refer.title
            // Rows are recycled, so the visibility is set on both branches.
            h.top.visibility = if (refer.isTop()) View.VISIBLE else View.GONE
            h.time.text = dateFormat.format(Date(refer.publishTime))
            // A null viewNumber shows as 0, followed by the read suffix.
            h.viewNumber.text = "${refer.viewNumber ?: 0}阅读"
            if (refer.picUrl != null) {
                ImageLoader.load(context, refer.picUrl, h.pic)
            }
        }

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            internal val pic: ImageView = view.findViewById(R.id.iv_pic)
            internal val title: TextView = view.findViewById(R.id.tv_title)
            internal val top: View = view.findViewById(R.id.tv_top)
            internal val time: TextView = view.findViewById(R.id.tv_time)
            internal val viewNumber: TextView = view.findViewById(R.id.tv_view_number)
        }
    }

    /**
     * onCreate requires NEWS_TYPE, which newInstance puts into the arguments.
     */
    companion object {
        private const val NEWS_TYPE = "newsType"

        fun newInstance(newsType: String): ReferTabListFragment {
            val fragment = ReferTabListFragment()
            val args = Bundle()
            args.putString(NEWS_TYPE, newsType)
            fragment.arguments = args
            return fragment
        }
    }
}
