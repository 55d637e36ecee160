/*
 * Shows a bottom-anchored repayment dialog with two pages in a pager: page 0 shows the amount, the
 * chosen card and a submit button, and page 1 lists the cards to pick from. Cards are read once
 * from the user cache at construction, keeping only those whose cardType equals "2". Picking a
 * card on page 1 stores it through selectBankcard, updates the label on page 0 and pages back.
 * Submit passes the stored card to the listener, or shows a toast if no card is set. The label on
 * page 0 only updates after that page has been inflated, because mTvCardSelected stays null until
 * then.
 */
package com.selnono.orangecredit.dialog

import android.app.Dialog
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.selnono.orangecredit.R
import com.selnono.orangecredit.adapter.RecyclerBaseAdapter
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.engine.helper.BankcardTool
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.net2.model.domain.Bankcard
import com.selnono.orangecredit.view.NoScrollViewPager

class RepayNextDialog(context: Context, repayAmt: Double, listener: DialogListener) : Dialog(context, R.style.BottomListDialog) {
    private val mListener = listener
    /**
     * Negative amounts are clamped, so -5.0 is displayed as "0.00元".
     */
    private val mRepayAmt = if(repayAmt < 0) 0.0 else repayAmt
    private var mBankcardList = ArrayList<Bankcard>()
    private var mViewPager: NoScrollViewPager
    /**
     * Assigned only when page 0 is inflated; until then selectBankcard stores the card but skips
     * the label.
     */
    private var mTvCardSelected: TextView? = null
    private var mBankcardSelected: Bankcard? = null

    init {



        // A null cache result or a null bindBankList leaves the list empty, so no card is
        // preselected and submit only shows the toast.
        UserRelatedCache.getBankcardList()
                ?.bindBankList
                ?.forEach {
                    if ("2" == it.cardType)
                        mBankcardList.add(it)
                }

        val rootView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_repay_next, null, false) as LinearLayout

        // A minimum width far beyond any screen makes the layout take all the width the window
        // allows.
        rootView.minimumWidth = 10000

        //window
        val attributes = this.window!!.attributes.also {
            it.x = 0
            it.y = -1000
        }
        attributes.gravity = Gravity.BOTTOM

        // Applies the changed x, y and gravity to the window before the content is set.
        onWindowAttributesChanged(attributes)

        setContentView(rootView)


        mViewPager = rootView.findViewById(R.id.view_pager)
        // mViewPager has to be assigned before the adapter builds pages, because their click
        // handlers switch pages through it.
        mViewPager.adapter = ViewPagerAdapter(context)
    }

    inner class ViewPagerAdapter(private val mContext: Context) : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page object is its own view, so an identity check is enough to match them.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = if (position == 0) {
                LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_repay_next_1, container, false)
                        .apply {
                            //金额
                            this.findViewById<TextView>(R.id.tv_amt).text = "%.2f元".format(mRepayAmt)

                            //选择银行卡
                            this.findViewById<View>(R.id.layout_bankcard).setOnClickListener{
                                mViewPager.currentItem = 1
                            }

                            this.findViewById<View>(R.id.btn_submit).setOnClickListener {
                                if (mBankcardSelected != null) {
                                    mListener.confirm(mBankcardSelected!!)
                                } else {
                                    Toast.makeText(this@RepayNextDialog.context, "请选择卡片", Toast.LENGTH_SHORT).show()
                                }
                            }

                            mTvCardSelected = this.findViewById(R.id.tv_bank)
                            // Preselects the first card so submit works without opening page 1.
                            if (mBankcardList.isNotEmpty())
                                selectBankcard(mBankcardList[0])
                        }


            } else {
                LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_repay_next_2, container, false)
                        .apply {
                            this.findViewById<View>(R.id.iv_back).setOnClickListener { mViewPager.setCurrentItem(0) }
                            val rv = this.findViewById<RecyclerView>(R.id.recycler_view)
                            val adapter = BankcardSelectAdapter(this@RepayNextDialog.context)
                            rv.layoutManager = LinearLayoutManager(this@RepayNextDialog.context, LinearLayoutManager.VERTICAL, false)
                            rv.adapter = adapter
                            adapter.setData(mBankcardList)
                            adapter.setOnItemClickListener { vh ->
                                EventTracker.trackEvent(this@RepayNextDialog.context, "creditcardrepay", "creditcardrepay_clk_repaycard")
                                // adapterPosition indexes the data handed over from mBankcardList,
                                // so the card returned is the one the user tapped.
                                val item = adapter.getItem(vh.adapterPosition)
                                selectBankcard(item)
                                mViewPager.currentItem = 0
                            }
                        }
            }

            // The view is added to the container before it is returned, as PagerAdapter requires.
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            // Fixed at two pages; any position other than 0 builds the list page.
            return 2
        }
    }

    private fun selectBankcard(bankcard: Bankcard) {
        mBankcardSelected = bankcard
        mTvCardSelected?.apply {
            // Shows the last four characters of cardNo, so "6222001234" gives "尾号1234"; cardNo
            // needs at least four characters for substring to succeed.
            this.text = "${bankcard.bankName} 尾号${bankcard.cardNo.substring(bankcard.cardNo.length - 4)}"
            this.setCompoundDrawablesWithIntrinsicBounds(
                    BankcardTool.getIconFromBankcode(bankcard.bankCode),
                    0, R.drawable.ic_right, 0)
        }
    }

    class BankcardSelectAdapter(context: Context): RecyclerBaseAdapter<Bankcard>(context) {

        override fun creatingViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_bankcard_select, parent, false)
            return VH(itemView)
        }

        override fun bindingViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val h = holder as VH
            val bankcard = getItem(position)

            h.bankcard.apply {
                // Uses the same four-character suffix but in parentheses, and shows only the bank
                // icon, without the right arrow used on page 0.
                this.text = "${bankcard.bankName}(${bankcard.cardNo.substring(bankcard.cardNo.length - 4)})"

                this.setCompoundDrawablesWithIntrinsicBounds(
                        BankcardTool.getIconFromBankcode(bankcard.bankCode),
                        0, 0, 0)
            }

        }

        class VH(view: View): RecyclerView.ViewHolder(view) {
            internal val bankcard: TextView = view.findViewById(R.id.tv_bankcard)
        }
    }

    /**
     * Receives the card that was selected when submit is pressed.
     */
    interface DialogListener{
        fun confirm(bankcard: Bankcard)
    }
}
