/*
 * Builds a modal dialog anchored to the bottom of the screen from an inflated layout that has four
 * channel buttons and a cancel button. Channel buttons whose bit is clear in the flags argument
 * are hidden. Each button click does three things in order: it reports the click to the Sensors
 * Data click tracker, it calls the matching method of the supplied listener, and it dismisses the
 * dialog. The listener code therefore always runs while the dialog is still showing.
 */
package com.garvetor.socialshare;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShareDialog extends Dialog {
    protected ShareDialog(Context context,int flags,@NonNull final ShareDialogListener listener) {
        super(context, R.style.ShareBaseDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_share_api, null, false);
        // The minimum width is far larger than any screen, so the layout stretches to the widest
        // size the window allows instead of wrapping its content.
        linearLayout.setMinimumWidth(10000);

        // Window attributes are changed and applied through onWindowAttributesChanged before
        // setContentView runs, so the window sits at the bottom with no horizontal offset.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);
        // Touches outside the dialog do nothing, so the dialog closes only through one of its
        // buttons or the back key.
        this.setCanceledOnTouchOutside(false);
        setContentView(linearLayout);
        final TextView tv_wechat = linearLayout.findViewById(R.id.tv_wechat);
        final TextView tv_wxcircle = linearLayout.findViewById(R.id.tv_wxcircle);
        final TextView tv_qq = linearLayout.findViewById(R.id.tv_qq);
        final TextView tv_qzone = linearLayout.findViewById(R.id.tv_qzone);
        final TextView tv_cancel = linearLayout.findViewById(R.id.tv_cancel);

        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onWeChatClick();
                // The dismiss call comes after the listener call, and the other three channel
                // handlers use the same order.
                ShareDialog.this.dismiss();
            }
        });
        tv_wxcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onMomentsClick();
                ShareDialog.this.dismiss();
            }
        });
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onQQClick();
                ShareDialog.this.dismiss();
            }
        });
        tv_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onQZoneClick();
                ShareDialog.this.dismiss();
            }
        });
        // channel flags: 1 WeChat, 2 Moments, 4 QQ, 8 QZone
        if((flags&1)==0)tv_wechat.setVisibility(View.GONE);
        // Example: flags 5 (1|4) keeps WeChat and QQ visible and hides Moments and QZone. Flags 0
        // leaves only the cancel button.
        if((flags&2)==0)tv_wxcircle.setVisibility(View.GONE);
        if((flags&4)==0)tv_qq.setVisibility(View.GONE);
        if((flags&8)==0)tv_qzone.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Only this button reaches the listener's onCancel. Closing the dialog with the
                // back key does not notify the listener.
                listener.onCancel();
                ShareDialog.this.dismiss();
            }
        });

    }


    /**
     * Callbacks for the dialog's five buttons, one per button. Each is called on click, before the
     * dialog dismisses itself.
     */
    public interface ShareDialogListener{
        void onWeChatClick();
        void onMomentsClick();
        void onQQClick();
        void onQZoneClick();
        void onCancel();
    }

}
