/*
 * Shows a screen with a title, an image carousel with a page counter, and three tabbed child
 * lists. onViewCreated binds the views, attaches the counter listener, sizes the banner, builds
 * the tabs, loads banner data and registers for event-bus menu updates. Banner data comes from an
 * inline local JSON when the preference flag isHideStatus is set, or from the network otherwise.
 * The field count is shared between setBanners and the page listener. Screen views are tracked
 * both on resume and when the fragment is shown again.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.selnono.orangecredit.R
import com.selnono.orangecredit.adapter.TabPagerAdapter
import com.selnono.orangecredit.engine.preference.DefaultPreference
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.model.domain.Banners
import com.selnono.orangecredit.model.event.HomeMenuEvent
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.GlideImageLoader
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.flyco.tablayout.SlidingTabLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.Subscribe

class ReferListFragment : BaseFragment() {
    private lateinit var banner: Banner
    private lateinit var tvIndicator: TextView
    private lateinit var tvTitle: TextView
    /**
     * Number of loaded banner items, used by the page listener as the counter's total. It stays 0
     * until setBanners receives a non-empty list.
     */
    private var count: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refer_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is null when there are no arguments or when newInstance was given no title, so the
        // default title is used instead.
        var title = arguments?.getString(titleKey, null)
        if (title == null) {
            title = "发现"
        }

        tvTitle = view.findViewById(R.id.tv_title_title)
        tvTitle.text = title
        banner = view.findViewById(R.id.banner)
        tvIndicator = view.findViewById(R.id.tv_indicator)
        banner.setBannerStyle(0)
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Positions are zero-based, so with three banners the second page shows "2/3".
                tvIndicator.text = "${position + 1}/$count"
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }
        })

        // The lateinit views above must be assigned before these calls, because adaptUI and
        // setBanners use banner directly.
        adaptUI()
        initContent(view)
        queryBanners()

        // Registration happens after tvTitle is bound because onHomeMenuEvent writes to it. It is
        // paired with the unregister call in onDestroyView.
        EventBusHelper.register(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs while the fragment is hidden, so the hidden check keeps a hidden
        // screen from being tracked. onHiddenChanged covers the case where the fragment is shown
        // again.
        if (!isHidden) {
            setLightStatusBar(true)
            EventTracker.trackViewScreen(context, "发现", "com.selnono.orangecredit.fragment.ReferListFragment")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            setLightStatusBar(true)
            EventTracker.trackViewScreen(context, "发现", "com.selnono.orangecredit.fragment.ReferListFragment")
        }
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onHomeMenuEvent(event: HomeMenuEvent) {

        // While the preference flag is set, menu events are ignored and the argument title stays.
        // Otherwise the third menu entry (index 2) supplies the title, but only when there are at
        // least three entries.
        if (!DefaultPreference.getInstance().isHideStatus()) {
            val homeMenus = event.homeMenus
            if (homeMenus != null) {
                val menuList = homeMenus.menuList
                if (menuList != null && menuList.size >= 3) {
                    tvTitle.text = menuList[2].name
                }
            }
        }

    }

    private fun initContent(view: View) {

        // Titles are added in the same order as their fragments, so each tab label lines up with
        // its page by index.
        val adapter = TabPagerAdapter(childFragmentManager)
        adapter.addFragment(ReferTabListFragment.newInstance("4"))
        adapter.addTitle("最新推荐")
        adapter.addFragment(ReferTabListFragment.newInstance("5"))
        adapter.addTitle("大数据专家")
        adapter.addFragment(ReferTabListFragment.newInstance("6"))
        adapter.addTitle("技术干货")

        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = adapter

        // With exactly three pages, a limit of 3 keeps every tab fragment alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = 3
        val tabLayout = view.findViewById<SlidingTabLayout>(R.id.tab_layout)
        tabLayout.setViewPager(viewPager)
    }

    private fun queryBanners() {
        // Use a bundled local banner instead of querying the server
        if (DefaultPreference.getInstance().isHideStatus()) {
            // Parses an inline JSON banner list with one item whose icon points to an asset file.
            // The item has no url, so clicking it does nothing.
            val banners = JSON.parseObject("{\"bannerList\":[{\"icon\":\"file:///android_asset/refer_banner.jpg\"}]}",
                                           Banners::class.java)
            setBanners(banners)
            return
        }

        ApiService.getBanners().compose(SchedulerTransformer())
                .subscribe(object : BaseObserver<Banners>(this) {
                    override fun onResponse(response: BaseResponse<Banners>) {
                        // A failed response leaves the banner unstarted and count at 0, so the
                        // counter never updates.
                        if (response.isSuccess) {
                            setBanners(response.data)
                        }
                    }
                })
    }

    private fun setBanners(banners: Banners) {
        val bannerList = banners.bannerList
        // A null or empty list leaves the banner unconfigured and unstarted.
        if (bannerList != null && bannerList.size > 0) {
            count = bannerList.size
            banner.setImageLoader(GlideImageLoader())
            banner.setIndicatorGravity(7)
            banner.setImages(formatBanner(bannerList))
            banner.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // The position indexes the original list, which formatBanner keeps in the same
                    // order, so the clicked image matches its item.
                    val item = bannerList[position]
                    // Items without a url are neither tracked nor opened.
                    if (!TextUtils.isEmpty(item.url)) {
                        EventTracker.trackEventWithValue(activity,
                                                         "refer",
                                                         "refer_clk_banner",
                                                         item.name)
                        PowerfulRouter.open(activity, item.url)
                    }
                }
            })
            banner.start()
        }
    }

    /**
     * Maps each item to its icon string, keeping the list order.
     */
    private fun formatBanner(list: List<Banners.Banner>): List<String> {
        val lis = mutableListOf<String>()
        for (i in 0 until list.size) {
            lis.add(list[i].icon)
        }
        return lis
    }

    private fun adaptUI() {
        // Once laid out, set the banner height to 34% of its width
        banner.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = banner.width.toDouble()
                val params = banner.layoutParams
                // For example, a width of 1080 gives 367.2, which is truncated to a height of 367.
                params.height = (width * (0.34)).toInt()
                banner.layoutParams = params
                // The listener removes itself after the first layout pass, so the layoutParams
                // change does not trigger it again.
                banner.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    companion object {
        private const val showBackKey = "showback"
        private const val titleKey = "title"

        /**
         * Stores both values in the arguments Bundle; onViewCreated reads only the title from it.
         */
        fun newInstance(showBack: Boolean = false, title: String? = null): ReferListFragment {
            return ReferListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(showBackKey, showBack)
                    putString(titleKey, title)
                }
            }
        }
    }
}
