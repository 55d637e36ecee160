/*
 * Covers ShareManager behaviour beyond the main example: an interceptor returning false, channel
 * numbers that match no single channel, QQ's onActivityResult with nothing pending, copyShareLink,
 * and the image shares. Each test runs init on a bare Robolectric activity. The image test
 * replaces ShareManager's private static wxApi with a proxy through reflection, so the WeChat
 * request is captured instead of sent.
 */
package com.garvetor.socialshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** socialshare's rules beyond the README example: interceptor letting a pick through, unknown channels, onActivityResult, copy link, image shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareRulesTest {

    /**
     * The url ends in the title, so a copied link can be matched against the title that was used.
     */
    ShareContent content(String title) {
        ShareContent content = new ShareContent();
        content.url = "https://example.com/" + title;
        content.title = title;
        return content;
    }

    @Test
    public void channelsInterceptorAndResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(activity);
        List<String> events = ShareManagerExampleTest.recordShareEvents();

        // an interceptor that lets QZone through: the share goes out, also with a plain-text app label
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // labelRes 0 together with a nonLocalizedLabel makes the package label a plain string
        // instead of a resource, and the QZone share below runs under that label.
        app.labelRes = 0;
        app.nonLocalizedLabel = "橙子";
        // Returning false lets the pick go on to the real share.
        ShareManager.shareWithInterceptor(activity, content("passed"), (c, channel) -> false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qzone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // QZone reports as channel 8.
        assertEquals(Arrays.asList("success 8"), events);

        // unknown or combined channels are ignored
        ShareManager.shareToChannel(activity, content("unknown"), 3);
        ShareManager.shareToChannel(activity, content("unknown"), 16);
        assertEquals(1, events.size());

        // QQ's activity result goes to the QQ listener; nothing is waiting, so nothing is reported
        ShareManager.onActivityResult(10103, Activity.RESULT_OK, null);
        assertEquals(1, events.size());

        // copy link: the url on the clipboard, a toast, no callback
        ShareManager.copyShareLink(activity, content("copy"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds exactly the url, without the title.
        assertEquals("https://example.com/copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享链接成功", ShadowToast.getTextOfLatestToast());
        // Copying the link is not a channel, so the listener count stays at 1.
        assertEquals(1, events.size());
    }

    @Test
    public void imageSharesWithoutAnImageSourceSendTheWebpageCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.init(activity);
        final List<Object> sent = new ArrayList<>();
        // wxApi is a private static field, so set(null, ...) replaces it for every later call in
        // this test.
        Field wxApi = ShareManager.class.getDeclaredField("wxApi");
        wxApi.setAccessible(true);
        // The proxy answers every IWXAPI call by recording the mediaObject of its first argument,
        // cast to SendMessageToWX.Req. The boolean from add also serves as the call's return
        // value.
        wxApi.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) ->
                sent.add(((SendMessageToWX.Req) args[0]).message.mediaObject)));

        ShareContent thumbnailOnly = content("image");
        // Only imageUrl is set, so neither share has an image source of its own.
        thumbnailOnly.imageUrl = "https://example.com/thumb.png";
        ShareManager.shareImageToWeChat(thumbnailOnly);
        ShareManager.shareImageToMoments(thumbnailOnly);
        assertEquals(2, sent.size());
        // Both the chat share and the Moments share fall back to the webpage card, a
        // WXWebpageObject.
        assertTrue(sent.get(0) instanceof WXWebpageObject && sent.get(1) instanceof WXWebpageObject);
    }
}
