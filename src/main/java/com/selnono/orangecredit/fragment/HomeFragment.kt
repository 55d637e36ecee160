/*
 * Home screen fragment that loads the product list and the marquee data once its view is created
 * and passes both to HomeFragmentDelegate, which owns the views. Marquee scrolling follows the
 * lifecycle: it starts in onResume, stops in onPause, and starts after marquee data arrives only
 * if the fragment is already resumed. Status bar styling is reapplied whenever the fragment
 * becomes visible, through either resume or being shown again. The feedback icon is the only
 * clickable view bound here.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.view.View
import com.selnono.orangecredit.R
import com.selnono.orangecredit.model.domain.HomeMarquees
import com.selnono.orangecredit.model.domain.OrangeProducts
import com.selnono.orangecredit.net.ApiService
import com.selnono.orangecredit.net.observer.BaseObserver
import com.selnono.orangecredit.net.model.response.BaseResponse
import com.selnono.orangecredit.router.powerful.PowerfulRouter
import com.selnono.orangecredit.third.mvp.presenter.PresenterFragment
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.viewdelegate.HomeFragmentDelegate
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class HomeFragment : PresenterFragment<HomeFragmentDelegate>() {
    private var urlReport: String? = null

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getDelegateClass(): Class<HomeFragmentDelegate> {
        return HomeFragmentDelegate::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        queryOrangeProducts()
        queryHomeMarquees()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs for a hidden tab when its activity resumes, so the status bar is
        // changed only when this fragment is visible; onHiddenChanged covers being shown later.
        if (!isHidden) setLightStatusBar(false)
        viewDelegate.startingMarqueesFling(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Only the change to visible is handled; hiding leaves the status bar to whichever
        // fragment is shown next.
        if (!hidden) setLightStatusBar(false)
    }

    override fun onPause() {
        // Scrolling is stopped before the base pause so it does not keep running while the screen
        // is in the background.
        viewDelegate.startingMarqueesFling(false)
        super.onPause()
    }

    override fun bindEvenListener() {
        viewDelegate.setOnClickListener(View.OnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            when (it.id) {
                R.id.iv_feedback -> {
                    // Opens the customer chat web page through the router.
                    PowerfulRouter.open(activity, "https://webchat.7moor.com/wapchat.html?accessId=YOUR_7MOOR_ACCESS_ID&fromUrl=橙子APP&urlTitle=橙子APP")

                }
                else -> {
                }
            }
        }, R.id.iv_feedback)
    }


    private fun queryOrangeProducts() {
        ApiService.getOrangeProducts()
                .compose(SchedulerTransformer<BaseResponse<OrangeProducts>>())
                .subscribe(object : BaseObserver<OrangeProducts>(this) {
                    override fun onResponse(response: BaseResponse<OrangeProducts>) {
                        if (response.isSuccess) {
                            // Failed responses leave the product section as it was.
                            viewDelegate.setProducts(response.data)
                        }
                    }
                })
    }


    private fun queryHomeMarquees() {
        ApiService.getHomeMarquees(2)
                .compose(SchedulerTransformer<BaseResponse<HomeMarquees>>())
                .subscribe(object : BaseObserver<HomeMarquees>(this) {
                    override fun onResponse(response: BaseResponse<HomeMarquees>) {
                        if (response.isSuccess) {
                            viewDelegate.setMarquees(response.data)
                            // Data can arrive before or after resume; starting here only when
                            // resumed keeps a paused fragment from scrolling, while onResume
                            // covers the case where data came first.
                            if (isResumed) viewDelegate.startingMarqueesFling(true)
                        }
                    }
                })
    }


}
