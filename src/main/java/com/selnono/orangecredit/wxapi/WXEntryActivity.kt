/*
 * Receives WeChat's callback intents. onCreate and onNewIntent both pass the intent to an IWXAPI
 * built with ShareManager's WeChat app id, and that API calls back onResp. onResp reads the scene
 * that ShareStatus recorded when the share was sent and resets it. It then maps the scene to a
 * channel, reports the result to ShareManager's single listener, and closes the activity.
 */
package com.selnono.orangecredit.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garvetor.socialshare.ShareManager
import com.garvetor.socialshare.status.ShareStatus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat starts this activity with its answer to a share; the answer goes to the share listener
 * as channel 2 (Moments) or 1 (WeChat chat).
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, ShareManager.getWxAppId())
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback when the existing activity is
        // reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Any scene other than Timeline, including the reset value 0, is reported as channel 1.
        val channel = if (ShareStatus.lastScene == SendMessageToWX.Req.WXSceneTimeline) 2 else 1
        // The reset means a later answer that follows no fresh share is not counted as Moments.
        ShareStatus.lastScene = 0
        val listener = ShareManager.getShareListener()
        // Only ERR_OK and ERR_USER_CANCEL have their own callbacks, and every other code becomes
        // onError. With no listener set, the result is dropped.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> listener?.onSuccess(channel)
            BaseResp.ErrCode.ERR_USER_CANCEL -> listener?.onCancel(channel)
            else -> listener?.onError(channel)
        }
        // finish runs after every answer, which is what answerFromWeChat in the tests checks
        // through isFinishing.
        finish()
    }
}
