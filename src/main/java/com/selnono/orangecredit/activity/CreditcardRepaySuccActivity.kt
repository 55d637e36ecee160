/*
 * Success page after a card repayment. The status bar is set before super.onCreate, and the title
 * bar is wired only after setContentView, because initBackButton and setTitle look up its views.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import android.view.View
import com.selnono.orangecredit.R

/**
 * Shown after a credit card repayment was accepted; its button closes it.
 */
class CreditcardRepaySuccActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        initStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creditcard_repay_succ)

        initBackButton()
        setTitle("还款成功")

        findViewById<View>(R.id.btn_finish).setOnClickListener { finish() }
    }
}
