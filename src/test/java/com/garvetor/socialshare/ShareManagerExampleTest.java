/*
 * Drives ShareManager under Robolectric the way an app uses it: init on an activity, one listener,
 * then the share dialog with channel flags, an interceptor, a cancel and a direct share. After
 * each step it checks what the listener has recorded. The second test plays WeChat's part:
 * answerFromWeChat builds the reply WeChat sends, delivers it through MMessageActV2 and starts
 * WXEntryActivity with the resulting intent, so the result reaches the listener along the real
 * callback path. ShareManager is used only through static methods, so the listener set at the
 * start stays in place for every later step.
 */
package com.garvetor.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.garvetor.socialshare.status.ShareStatus;
import com.selnono.orangecredit.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** README example: socialshare's init, share dialog with channel flags, one-channel share, listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerExampleTest {

    @Test
    public void shareExample() {
        // A bare Activity is enough to host the dialogs and to record the intents that get
        // started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1. init: reads SHARE_QQ_ID, SHARE_QQ_KEY, SHARE_WX_ID from the manifest meta-data
        ShareManager.init(activity);

        // 2. one listener for every channel (1 WeChat, 2 Moments, 4 QQ, 8 QZone, 0 = dialog cancelled)
        final List<String> events = new ArrayList<>();
        ShareManager.setShareListener(new ShareCallback() {
            @Override public void onSuccess(int channel) { events.add("success " + channel); }
            @Override public void onError(int channel) { events.add("error " + channel); }
            @Override public void onCancel(int channel) { events.add("cancel " + channel); }
        });

        ShareContent content = new ShareContent();
        content.url = "https://example.com/invite";
        content.title = "橙子";
        content.description = "Come and have a look";

        // 3. the dialog with only QQ and QZone (flags 4 | 8); the user picks QQ
        ShareManager.shareWithFlags(activity, content, 4 | 8);
        // ShadowDialog returns the dialog shown most recently, which here is the one
        // shareWithFlags opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Flags 4 | 8 = 12 leave out flag 1, so the WeChat entry is gone and QQ (flag 4) is
        // visible.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_wechat).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_qq).getVisibility());
        dialog.findViewById(R.id.tv_qq).performClick();
        // Runs whatever the QQ share posted to the main looper, so its callback lands before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success 4"), events);

        // 4. an interceptor sees each pick first; returning true sends nothing
        final List<Integer> picked = new ArrayList<>();
        ShareManager.shareWithInterceptor(activity, content, new ShareInterceptor() {
            @Override public boolean intercept(ShareContent c, int channel) { picked.add(channel); return true; }
        });
        // The WeChat pick gives the interceptor channel 1. Because it returns true, events gains
        // no entry, as the assertion on events further down shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        assertEquals(Arrays.asList(1), picked);

        // 5. cancelling the dialog reports channel 0
        ShareManager.share(activity, content);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Only the cancel of the full dialog was added; the intercepted WeChat pick left nothing
        // between the two entries.
        assertEquals(Arrays.asList("success 4", "cancel 0"), events);

        // 6. a share straight to one channel, no dialog: Moments records its WeChat scene
        ShareManager.shareToChannel(activity, content, 2);
        // ShareStatus.lastScene is the value WXEntryActivity later reads to report channel 2.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ShareStatus.lastScene);
    }

    /** Sets the one share listener, recording each result as "success|error|cancel channel"; returns the record. */
    static List<String> recordShareEvents() {
        // The list is final so the anonymous callback can append to it, and the caller reads the
        // same list after the shares have run.
        final List<String> events = new ArrayList<>();
        ShareManager.setShareListener(new ShareCallback() {
            @Override public void onSuccess(int channel) { events.add("success " + channel); }
            @Override public void onError(int channel) { events.add("error " + channel); }
            @Override public void onCancel(int channel) { events.add("cancel " + channel); }
        });
        return events;
    }

    /** WeChat's answer, sent the way the WeChat app sends it, reaches the listener through WXEntryActivity. */
    static void answerFromWeChat(Activity activity, int errCode) {
        // Only errCode is set, since it is the only field WXEntryActivity.onResp reads besides the
        // stored scene.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target names this app's package and WXEntryActivity, which is where WeChat addresses
        // its answer.
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Adds the SDK's message token key and value to the bundle alongside the serialized reply.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(activity, args);
        // Robolectric records the intent MMessageActV2.send starts instead of launching it, so the
        // test launches WXEntryActivity with that intent itself.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // finish is called only in onResp, so isFinishing proves that the answer was handled.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void weChatAnswersReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(activity);
        List<String> events = recordShareEvents();
        ShareContent content = new ShareContent();
        content.url = "https://example.com/invite";

        // Each direct share sets lastScene before its answer arrives: Moments (2) first, then chat
        // (1). onResp resets the scene in between, so the second answer reports 1.
        ShareManager.shareToChannel(activity, content, 2);
        answerFromWeChat(activity, BaseResp.ErrCode.ERR_OK);
        ShareManager.shareToChannel(activity, content, 1);
        answerFromWeChat(activity, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(Arrays.asList("success 2", "cancel 1"), events);
    }
}
