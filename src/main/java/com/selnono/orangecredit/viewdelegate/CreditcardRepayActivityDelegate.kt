/*
 * Binds the credit-card repayment screen. setCreditcard fills the card row from a Bankcard, amount
 * reads the typed sum again on every access, and hideKeyboard closes the soft keyboard for the
 * amount field. All three find their views through the inherited get by id in
 * activity_creditcard_repay.
 */
package com.selnono.orangecredit.viewdelegate

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.engine.helper.BankcardTool
import com.selnono.orangecredit.net2.model.domain.Bankcard
import com.selnono.orangecredit.third.mvp.view.AppDelegate

/**
 * 信用卡还款: the card to repay, the amount and btn_next.
 */
class CreditcardRepayActivityDelegate : AppDelegate() {

    override fun getRootLayoutId(): Int {
        return R.layout.activity_creditcard_repay
    }

    fun setCreditcard(bankcard: Bankcard) {
        get<TextView>(R.id.tv_bank).apply {
            // Shows the bank name and the last four characters of cardNo, so "6222020200112233"
            // ends in "2233". cardNo must hold at least four characters, or substring throws.
            text = "${bankcard.bankName} 尾号${bankcard.cardNo.substring(bankcard.cardNo.length - 4)}"
            // The bank icon goes into the left drawable slot, and the zeros leave top, right and
            // bottom empty.
            setCompoundDrawablesWithIntrinsicBounds(BankcardTool.getIconFromBankcode(bankcard.bankCode), 0, 0, 0)
        }
    }

    /**
     * The entered amount in yuan; empty or unreadable input counts as 0.
     */
    val amount: Double
        get() = get<EditText>(R.id.et_amount).text.toString().toDoubleOrNull() ?: 0.0

    fun hideKeyboard() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden through the amount field's window token, and flag 0 adds no extra
        // hide conditions.
        imm.hideSoftInputFromWindow(get<EditText>(R.id.et_amount).windowToken, 0)
    }
}
