/*
 * Binds the home screen's data to its views: a notice marquee and a product list whose entries
 * open a web page through the router. initWidget must run first, because it creates the marquee
 * factory that setMarquees writes into. setMarquees decides whether the marquee container is
 * visible, and startingMarqueesFling checks that visibility before flipping. setProducts fills two
 * fixed product slots from the first two entries, then inflates one row per remaining entry into
 * layout_product.
 */
package com.selnono.orangecredit.viewdelegate

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.WebActivity
import com.selnono.orangecredit.model.domain.HomeMarquees
import com.selnono.orangecredit.model.domain.OrangeProducts
import com.selnono.orangecredit.router.Router
import com.selnono.orangecredit.router.Target
import com.selnono.orangecredit.third.mvp.view.AppDelegate
import com.selnono.orangecredit.util.ImageLoader
import com.selnono.orangecredit.utils.IntentStarter
import com.gongwen.marqueen.MarqueeFactory
import com.gongwen.marqueen.MarqueeView

/**
 * Description : 首页

 */
class HomeFragmentDelegate : AppDelegate() {

    /**
     * Stays null until initMarqueeView runs. setMarquees dereferences it with !!, so calling
     * setMarquees before initWidget throws a NullPointerException.
     */
    private var marqueeFactory: MarqueeFactory<TextView, String>? = null

    override fun initWidget() {
        super.initWidget()
        initMarqueeView()
    }

    private fun initMarqueeView() {
        marqueeFactory = object : MarqueeFactory<TextView, String>(context) {
            override fun generateMarqueeItemView(data: String): TextView {
                // The inflated root is cast to TextView, so item_home_notice must have a TextView
                // root or a ClassCastException follows. With a null parent, the root's layout
                // params are not resolved against any container.
                val mView = LayoutInflater.from(context).inflate(R.layout.item_home_notice, null) as TextView
                // Each notice string is parsed as HTML, so markup inside it shows as styled text
                // rather than literal tags.
                mView.text = Html.fromHtml(data)
                return mView
            }
        }
        (get<MarqueeView>(R.id.marquee_view)).setMarqueeFactory(marqueeFactory)
    }

    fun setMarquees(homeMarquees: HomeMarquees?) {
        // The marquee shows only if the object is non-null, open is true and carouselList is
        // non-empty. Failing any of these hides the whole container.
        if (homeMarquees != null && homeMarquees.open && homeMarquees.carouselList != null && homeMarquees.carouselList.size > 0) {
            get<View>(R.id.layout_marquee_view).visibility = View.VISIBLE
            marqueeFactory!!.setData(homeMarquees.carouselList)
        } else {
            get<View>(R.id.layout_marquee_view).visibility = View.GONE
        }

    }

    /**
     * Flipping starts only when fling is true and the container is VISIBLE. For example,
     * fling=true after setMarquees hid the container (GONE) falls through to stopFlipping.
     */
    fun startingMarqueesFling(fling: Boolean) {
        if (fling) {
            if (get<View>(R.id.layout_marquee_view).visibility == View.VISIBLE) {
                (get<MarqueeView>(R.id.marquee_view)).startFlipping()
                return
            }
        }
        (get<MarqueeView>(R.id.marquee_view)).stopFlipping()
    }

    fun setProducts(products: OrangeProducts?) {
        if (products == null) {
            return
        }
        // A null typeList returns before anything is cleared, so the views from the previous call
        // stay as they were.
        val list = products.typeList ?: return
        val layout = get<ViewGroup>(R.id.layout_product)
        // This clears only the rows inflated by earlier calls. The two fixed slots live outside
        // layout_product and are simply overwritten below.
        layout.removeAllViews()

        if (list.size >= 1) {
            val product = list[0]
            val tvTitleFirst = get<TextView>(R.id.tv_product_title_1)
            tvTitleFirst.text = product.homeTitle
            val tvContentFirst = get<TextView>(R.id.tv_product_content_1)
            tvContentFirst.text = product.homeContent
            if (product.labelImg != null) {
                get<View>(R.id.iv_product_tag_1).visibility = View.VISIBLE
                ImageLoader.load(context, product.labelImg, get<ImageView>(R.id.iv_product_tag_1))
            }
            if (product.returnUrl != null) {
                // The URL is passed in only when present. With a null returnUrl, no listener is
                // set by this call.
                get<View>(R.id.layout_product_1).setOnClickListener { routeWithLogin(product.returnUrl) }
            }
        }

        if (list.size >= 2) {
            val product = list[1]
            val tvTitleSecond = get<TextView>(R.id.tv_product_title_2)
            tvTitleSecond.text = product.homeTitle
            val tvContentSecond = get<TextView>(R.id.tv_product_content_2)
            tvContentSecond.text = product.homeContent
            if (product.labelImg != null) {
                get<View>(R.id.iv_product_tag_2).visibility = View.VISIBLE
                ImageLoader.load(context, product.labelImg, get<ImageView>(R.id.iv_product_tag_2))
            }
            if (product.returnUrl != null) {
                get<View>(R.id.layout_product_2).setOnClickListener { routeWithLogin(product.returnUrl) }
            }
        }

        // Entries from index 2 alternate between two row layouts: even indices use
        // item_home_product and odd ones use item_home_product_2. For example, a list of 5 fills
        // slots 1 and 2, then inflates indices 2, 3 and 4 as the first, second and first layout.
        if (list.size > 2) {
            for (i in 2 until list.size) {
                val view: View
                if (i % 2 == 0) {
                    // Passing layout with attachToRoot=false sizes the row by layout_product's
                    // layout params without attaching it. addView at the end of the loop attaches
                    // it.
                    view = LayoutInflater.from(context).inflate(R.layout.item_home_product, layout, false)
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.item_home_product_2, layout, false)
                }
                val product = list[i]
                val tvTitle = view.findViewById<TextView>(R.id.tv_title)
                tvTitle.text = product.homeTitle
                val tvContent = view.findViewById<TextView>(R.id.tv_content)
                tvContent.text = product.homeContent
                if (product.labelImg != null) {
                    val iv = view.findViewById<ImageView>(R.id.iv_tag)
                    iv.visibility = View.VISIBLE
                    ImageLoader.load(context, product.labelImg, iv)
                }
                if (product.returnUrl != null) {
                    view.setOnClickListener { routeWithLogin(product.returnUrl) }
                }
                layout.addView(view)
            }
        }
    }

    /**
     * Wraps the WebActivity launch, with url under "socialize_poster_url", in a Target and hands
     * it to Router with the LOGIN requirement. The delegate's context is cast to Activity, so it
     * must be one.
     */
    private fun routeWithLogin(url: String) {
        Router.builder(object :Target{
            override fun navigate(context: Context) {
                IntentStarter.startActivityWithParams(context, WebActivity::class.java,
                        "socialize_poster_url" to url)
            }
        }).setLoginRequirement(Router.LoginRequirement.LOGIN)
                .start(context as Activity)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_home
    }
}
