/*
 * Static entry point for sharing a ShareContent to WeChat chat, WeChat Moments, QQ and QZone. init
 * reads the app IDs from manifest meta-data and creates the shared Tencent and WeChat API objects.
 * The platform share methods check those objects for null and do nothing when they are missing, so
 * init must run first. The share methods show ShareDialog with a channel bitmask, then route each
 * click through an optional ShareInterceptor and into shareToChannel. Results reach the single
 * process-wide ShareCallback as QQ and QZone outcomes and as a dialog cancel; QQ results also
 * depend on the host activity forwarding onActivityResult.
 */
package com.garvetor.socialshare;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garvetor.socialshare.status.ShareStatus;

import java.util.ArrayList;

public class ShareManager {
    /**
     * These three IDs are filled by init from manifest meta-data. They are reset to null first, so
     * a failed lookup leaves them null rather than holding an earlier value.
     */
    protected static String qqAppId;
    protected static String qqAppKey;
    protected static String wxAppId;
    /**
     * Created by init and null until then. While it is null, every WeChat share method returns
     * without doing anything.
     */
    private static IWXAPI wxApi;
    /**
     * Created by init. While it is null, shareToQQ and shareToQZone return without doing anything.
     */
    private static Tencent tencent;
    /**
     * The single global result callback. Setting a new one replaces the old one, and when it is
     * null, results are not reported.
     */
    private static ShareCallback shareListener;

    public static void init(Context context){
        // The SDK factories below receive the application context rather than the caller's
        // context.
        Context appContext = context.getApplicationContext();
        qqAppId=null;
        qqAppKey=null;
        wxAppId=null;
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().
                    getApplicationInfo(appContext.getPackageName(),PackageManager.GET_META_DATA);
            // The QQ ID is read as an int meta-data entry and turned into text. If the key is
            // missing, getInt returns its default of 0, so qqAppId becomes "0", not null.
            qqAppId = String.valueOf(applicationInfo.metaData.getInt("SHARE_QQ_ID"));
            qqAppKey = applicationInfo.metaData.getString("SHARE_QQ_KEY");
            wxAppId = applicationInfo.metaData.getString("SHARE_WX_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This runs even if the package lookup threw, in which case the SDK objects are created
        // with null IDs.
        tencent= Tencent.createInstance(qqAppId, appContext);
        wxApi = WXAPIFactory.createWXAPI(appContext, wxAppId, true);
        // Registers wxAppId with the WeChat SDK instance before any sendReq call is made through
        // it.
        wxApi.registerApp(wxAppId);
    }

    // channel flags: 1 WeChat, 2 Moments, 4 QQ, 8 QZone; 15 shows all of them
    public static void share(final Activity activity, final ShareContent content){
        showShareDialog(activity,content, 15,null);
    }

    /**
     * flags goes straight to ShareDialog. For example, 3 (1|2) shows only WeChat and Moments.
     */
    public static void shareWithFlags(final Activity activity,final ShareContent content,final int flags){
        showShareDialog(activity,content,flags,null);
    }

    /**
     * Shows all four channels and lets the interceptor take over whichever channel the user picks.
     */
    public static void shareWithInterceptor(final Activity activity, final ShareContent content,final ShareInterceptor interceptor){
        showShareDialog(activity,content,15,interceptor);
    }

    /**
     * Each channel callback first asks the interceptor, passing that channel's bit value. The
     * built-in share runs only when there is no interceptor or it returns false.
     */
    public static void showShareDialog(final Activity activity, final ShareContent content, final int flags, final ShareInterceptor interceptor){
        ShareDialog dialog = new ShareDialog(activity,flags, new ShareDialog.ShareDialogListener() {
            @Override
            public void onWeChatClick() {
                if(interceptor==null || !interceptor.intercept(content,1)){
                    shareToChannel(activity,content,1);
                }
            }

            @Override
            public void onMomentsClick() {
                if(interceptor==null || !interceptor.intercept(content,2)){
                    shareToChannel(activity,content,2);
                }
            }

            @Override
            public void onQQClick() {
                if(interceptor==null || !interceptor.intercept(content,4)){
                    shareToChannel(activity,content,4);
                }
            }

            @Override
            public void onQZoneClick() {
                if(interceptor==null || !interceptor.intercept(content,8)){
                    shareToChannel(activity,content,8);
                }
            }

            @Override
            public void onCancel() {
                // A cancel is reported with channel 0, because no channel was chosen.
                if(shareListener != null){
                    shareListener.onCancel(0);
                }
            }
        });
        dialog.show();
    }

    public static void shareToChannel(final Activity activity,final ShareContent content,final int channel){
        // channel must be a single bit. A combined value such as 3, or any other number, matches
        // no case, so nothing is shared.
        switch (channel){
            case 1:
                shareWebpageToWeChat(content);
                break;
            case 2:
                shareWebpageToMoments(content);
                break;
            case 4:
                shareToQQ(activity,content);
                break;
            case 8:
                shareToQZone(activity,content);
                break;
        }
    }

    /**
     * With an image URL, the thumbnail is fetched through ImageLoader and the request is sent from
     * its onLoaded callback, so nothing is sent unless the image loads. Without an image URL, the
     * card is sent at once with no thumbnail.
     */
    public static void shareWebpageToWeChat(final ShareContent content){
        if(wxApi!=null){
            if(content.imageUrl!=null){
                ImageLoader.load(content.imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = content.url;
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = content.title;
                        msg.description = content.description;
                        // The image is scaled to exactly 200x200 with filtering, whatever its
                        // aspect ratio.
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap,200,200,true);
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // WXSceneSession sends the card to a single chat.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        req.transaction = "examplecorp.socialsharesdk";
                        req.message = msg;
                        wxApi.sendReq(req);
                    }
                });
            }else{
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = content.url;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = content.title;
                msg.description = content.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.transaction = "examplecorp.socialsharesdk";
                req.message = msg;
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * Same flow as shareWebpageToWeChat, but the scene is the Moments timeline and the scene is
     * also recorded in ShareStatus.lastScene.
     */
    public static void shareWebpageToMoments(final ShareContent content){
        if(wxApi!=null){
            if(content.imageUrl!=null) {
                ImageLoader.load(content.imageUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = content.url;
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = content.title;
                        msg.description = content.description;
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        msg.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        // lastScene is recorded inside the load callback, just before sendReq, so
                        // it is written only once the image has loaded.
                        ShareStatus.lastScene = SendMessageToWX.Req.WXSceneTimeline;
                        req.transaction = "examplecorp.socialsharesdk";
                        req.message = msg;
                        wxApi.sendReq(req);
                    }
                });
            }else{
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = content.url;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = content.title;
                msg.description = content.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                ShareStatus.lastScene = SendMessageToWX.Req.WXSceneTimeline;
                req.transaction = "examplecorp.socialsharesdk";
                req.message = msg;
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * Sends a bare image to a WeChat chat. When there is no image source, it falls back to the same
     * webpage card as shareWebpageToWeChat.
     */
    public static void shareImageToWeChat(final ShareContent content){
        if(wxApi!=null){
            // Here imageSource, not imageUrl, decides the path. The loaded bitmap goes into
            // WXImageObject unscaled, and the message carries no title or description.
            if(content.imageSource != null){
                ImageLoader.load(content.imageSource, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        WXImageObject imgObj = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "examplecorp.socialsharesdk";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }
                });
            }else{
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = content.url;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = content.title;
                msg.description = content.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.transaction = "examplecorp.socialsharesdk";
                req.message = msg;
                wxApi.sendReq(req);
            }
        }
    }

    public static void shareImageToMoments(final ShareContent content){
        if(wxApi!=null){
            // Unlike shareWebpageToMoments, lastScene is set before the image load starts, so it
            // is recorded even if onLoaded is never called.
            ShareStatus.lastScene = SendMessageToWX.Req.WXSceneTimeline;
            if(content.imageSource != null){
                ImageLoader.load(content.imageSource, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        WXImageObject imgObj = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "examplecorp.socialsharesdk";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    }
                });
            }else{
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = content.url;
                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = content.title;
                msg.description = content.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.transaction = "examplecorp.socialsharesdk";
                req.message = msg;
                wxApi.sendReq(req);
            }
        }
    }

    /**
     * QQ receives the content as named Bundle entries, and results are reported through qqListener
     * with channel 4.
     */
    public static void shareToQQ(final Activity activity,final ShareContent content){
        if(tencent!=null){
            Bundle bundle = new Bundle();
            bundle.putString("targetUrl", content.url);
            bundle.putString("title", content.title);
            bundle.putString("imageUrl", content.imageUrl);
            bundle.putString("summary", content.description);
            // AppNameHelper returns an empty string if the package lookup fails, so appName is
            // never null here.
            bundle.putString("appName", AppNameHelper.getAppName(activity));
            tencent.shareToQQ(activity, bundle,qqListener);
        }
    }

    public static void shareToQZone(final Activity activity,final ShareContent content){
        if(tencent!=null){
            Bundle params = new Bundle();
            // QZone takes its image as a list. This list always holds exactly one entry,
            // content.imageUrl, even when that value is null.
            params.putInt("req_type", 1);
            params.putString("targetUrl", content.url);
            params.putString("title", content.title);
            ArrayList<String> imgStrList = new ArrayList<>();
            imgStrList.add(content.imageUrl);
            params.putStringArrayList("imageUrl", imgStrList);
            params.putString("summary", content.description);
            params.putString("appName",AppNameHelper.getAppName(activity));

            // QZone results go to a new anonymous listener created per call, which reports channel
            // 8. onActivityResult below passes qqListener, not this listener.
            tencent.shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    if(shareListener!=null){
                        shareListener.onSuccess(8);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if(shareListener!=null){
                        shareListener.onError(8);
                    }
                }

                @Override
                public void onCancel() {
                    if(shareListener!=null){
                        shareListener.onCancel(8);
                    }
                }
            });
        }
    }

    /**
     * Copies content.url to the clipboard under a fixed label and shows a short toast. It uses
     * neither SDK object, so it also works before init.
     */
    public static void copyShareLink(Activity activity,ShareContent content){
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("exampleapp share url", content.url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity,"分享链接成功",Toast.LENGTH_SHORT).show();
    }


    /**
     * Shared listener that reports QQ outcomes with channel 4. It is used both by shareToQQ and by
     * onActivityResult.
     */
    private static IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if(shareListener != null){
                shareListener.onSuccess(4);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if(shareListener != null){
                shareListener.onError(4);
            }
        }

        @Override
        public void onCancel() {
            if(shareListener != null){
                shareListener.onCancel(4);
            }
        }
    };

    /**
     * Host activities call this from their own onActivityResult so the Tencent SDK can pass QQ
     * share results on to qqListener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        Tencent.onActivityResultData(requestCode,resultCode,data,qqListener);
    }

    /**
     * Replaces any earlier callback. Passing null stops all result reporting from this class.
     */
    public static void setShareListener(ShareCallback listener){
        shareListener = listener;
    }

    public static ShareCallback getShareListener(){
        return shareListener;
    }

    public static String getWxAppId(){return wxAppId;}
}
