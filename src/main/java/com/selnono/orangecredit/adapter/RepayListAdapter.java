/*
 * Fixes BankcardAdapter's type to "3" and sets its own row listener in the constructor, so a later
 * setOnItemClickListener replaces the repayment launch.
 */
package com.selnono.orangecredit.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnono.orangecredit.activity.CreditcardRepayActivity;

/**
 * The user's credit cards; tapping one opens its repayment under the extra "bankcard".
 */
public class RepayListAdapter extends BankcardAdapter {

    public RepayListAdapter(Context context) {
        super(context, "3");
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                Intent intent = new Intent(getContext(), CreditcardRepayActivity.class);
                // The base adapter calls this only with a valid adapter position, so getItem is
                // never given NO_POSITION.
                intent.putExtra("bankcard", getItem(holder.getAdapterPosition()));
                getContext().startActivity(intent);
            }
        });
    }
}
