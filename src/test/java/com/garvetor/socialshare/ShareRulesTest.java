package com.garvetor.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** socialshare's rules beyond the README example: interceptor, unknown channels, errors, onActivityResult, copy link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareRulesTest {

    final List<String> events = new ArrayList<>();

    ShareContent content(String title) {
        ShareContent content = new ShareContent();
        content.url = "https://example.com/" + title;
        content.title = title;
        return content;
    }

    static String lastQqTitle() {
        return Tencent.getLastShare() == null ? null : Tencent.getLastShare().getString("title");
    }

    @Test
    public void channelsInterceptorAndResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(activity);
        ShareManager.setShareListener(new ShareCallback() {
            @Override public void onSuccess(int channel) { events.add("success " + channel); }
            @Override public void onError(int channel) { events.add("error " + channel); }
            @Override public void onCancel(int channel) { events.add("cancel " + channel); }
        });

        // an interceptor consuming QQ: nothing reaches QQ, no callback, the dialog closes
        final List<Integer> picked = new ArrayList<>();
        ShareManager.shareWithInterceptor(activity, content("consumed"), (c, channel) -> {
            picked.add(channel);
            return true;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_qq).performClick();
        assertEquals(Collections.singletonList(4), picked);
        assertFalse(dialog.isShowing());
        assertFalse("consumed".equals(lastQqTitle()));
        assertEquals(Collections.emptyList(), events);
        // one that lets QZone through: the share goes out
        ShareManager.shareWithInterceptor(activity, content("passed"), (c, channel) -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qzone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("passed", lastQqTitle());
        assertEquals(Tencent.TARGET_QZONE, Tencent.getLastShareTarget());
        assertEquals(Arrays.asList("success 8"), events);

        // unknown or combined channels are ignored; a share QQ refuses reports an error on its channel
        ShareManager.shareToChannel(activity, content("unknown"), 3);
        ShareManager.shareToChannel(activity, content("unknown"), 16);
        assertFalse("unknown".equals(lastQqTitle()));
        ShareManager.shareToChannel(activity, content(""), 4);
        assertEquals(Arrays.asList("success 8", "error 4"), events);

        // QQ's activity result goes to the QQ listener; nothing is waiting, so nothing is reported
        ShareManager.onActivityResult(10103, Activity.RESULT_OK, null);
        assertEquals(2, events.size());

        // copy link: the url on the clipboard, a toast, no callback
        ShareManager.copyShareLink(activity, content("copy"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享链接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, events.size());
    }
}
