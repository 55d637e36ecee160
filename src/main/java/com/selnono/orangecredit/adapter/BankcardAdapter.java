/*
 * Binds each Bankcard to item_bankcard, using BankcardTool to map bankCode to a background, an
 * optional watermark and an icon. The kind text comes from the adapter's type, not from the card,
 * so one adapter shows one kind. Row clicks and the item list come from RecyclerBaseAdapter.
 */
package com.selnono.orangecredit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnono.orangecredit.R;
import com.selnono.orangecredit.engine.helper.BankcardTool;
import com.selnono.orangecredit.net2.model.domain.Bankcard;

/**
 * Bank cards drawn as cards: the bank's colour and watermark, icon, name, kind and the last four
 * digits. The type ("2" debit, "3" credit) names the kind of every row.
 */
public class BankcardAdapter extends RecyclerBaseAdapter<Bankcard> {

    private final String type;

    public BankcardAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder creatingViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(getContext()).inflate(R.layout.item_bankcard, parent, false));
    }

    @Override
    public void bindingViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH h = (VH) holder;
        Bankcard bankcard = getItem(position);
        h.itemView.setBackgroundResource(BankcardTool.INSTANCE.getBgFromBankcode(bankcard.bankCode));
        int watermark = BankcardTool.INSTANCE.getWatermarkFromBankcode(bankcard.bankCode);
        // A zero resource id means the bank has no watermark; the view is hidden then, and shown
        // again when a recycled row gets a bank that has one.
        if (watermark != 0) {
            h.watermark.setImageResource(watermark);
            h.watermark.setVisibility(View.VISIBLE);
        } else {
            h.watermark.setVisibility(View.GONE);
        }
        h.icon.setImageResource(BankcardTool.INSTANCE.getIconFromBankcode(bankcard.bankCode));
        h.bankName.setText(bankcard.bankName);
        // Any type other than "3", null included, shows debit.
        h.cardType.setText("3".equals(type) ? "信用卡" : "储蓄卡");
        // Shows only the last four characters of cardNo, so "1234567890" becomes "**** **** ****
        // 7890"; cardNo must be non-null and at least four characters long.
        h.cardNo.setText("**** **** **** " + bankcard.cardNo.substring(bankcard.cardNo.length() - 4));
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView watermark;
        final ImageView icon;
        final TextView bankName;
        final TextView cardType;
        final TextView cardNo;

        VH(View view) {
            super(view);
            watermark = view.findViewById(R.id.iv_watermark);
            icon = view.findViewById(R.id.iv_icon);
            bankName = view.findViewById(R.id.tv_bank_name);
            cardType = view.findViewById(R.id.tv_card_type);
            cardNo = view.findViewById(R.id.tv_card_no);
        }
    }
}
