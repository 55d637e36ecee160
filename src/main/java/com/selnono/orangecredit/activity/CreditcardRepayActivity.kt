/*
 * Runs a screen where the user repays the credit card passed in the launch intent from a debit
 * card they pick. A tap on the next button checks the amount, subtracts any repay-ticket cash gift
 * and confirms the paying card in a dialog. If the net amount is positive, a verification code is
 * requested and the code dialog submits the repayment; if not, the repayment is submitted without
 * a code. The state shared between these steps is kept in the mutable fields: the chosen card, the
 * first code-send reply and the ticket returned from another screen.
 */
package com.selnono.orangecredit.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnono.orangecredit.R
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.dialog.CreditcardRepayVcodeDialog
import com.selnono.orangecredit.dialog.RepayNextDialog
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.net2.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net2.model.domain.Bankcard
import com.selnono.orangecredit.net2.model.domain.BankcardList
import com.selnono.orangecredit.net2.model.domain.CreditcardRepayVcodeReturn
import com.selnono.orangecredit.net2.model.domain.RepayTicketList
import com.selnono.orangecredit.net2.model.event.CreditcardRepayEvent
import com.selnono.orangecredit.net2.model.request.CreditcardRepayGetVCodeRequest
import com.selnono.orangecredit.net2.model.request.CreditcardRepayRequest
import com.selnono.orangecredit.net2.model.response.BaseResponse
import com.selnono.orangecredit.net2.observer.LoadingObserver
import com.selnono.orangecredit.third.mvp.presenter.PresenterActivity
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.Logger
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.utils.IntentStarter
import com.selnono.orangecredit.viewdelegate.CreditcardRepayActivityDelegate
import io.reactivex.disposables.Disposable

class CreditcardRepayActivity : PresenterActivity<CreditcardRepayActivityDelegate>() {
    /**
     * Read from the intent in onCreate and never reassigned; finalConfirm copies its card number,
     * bank code and bank name into the col fields of the request.
     */
    private lateinit var mCreditcard: Bankcard//用户要还的信用卡
    /**
     * Set only by onActivityResult; when null, no cash gift is deducted and no ticket fields are
     * sent.
     */
    private var mRepayTicket: RepayTicketList.RepayTicket? = null
    /**
     * Holds the reply from the first successful code send only; later resends and the final
     * request reuse its tokenChnl and noOrder.
     */
    private var mCreditcardRepayVcodeReturn: CreditcardRepayVcodeReturn? = null//发送验证码返回
    /**
     * Set when the user confirms RepayNextDialog, before sendVCode or finalConfirm runs; both rely
     * on it being non-null.
     */
    private var mSelectBankcard: Bankcard? = null//用户选中的还款银行卡

    companion object {
        /**
         * Intent extra key under which the caller passes the credit card to repay.
         */
        private const val BANKCARD = "bankcard"
    }

    override fun getDelegateClass(): Class<CreditcardRepayActivityDelegate> = CreditcardRepayActivityDelegate::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setCreditcard, because the delegate and finalConfirm both read this
        // lateinit field.
        mCreditcard = intent.getParcelableExtra(BANKCARD)

        initBackButton()
        setTitle("信用卡还款")
        viewDelegate.setCreditcard(mCreditcard)
    }

    /**
     * Registers one listener for btn_next only; the log line runs for every click the listener
     * receives.
     */
    override fun bindEvenListener() = viewDelegate.setOnClickListener(View.OnClickListener { view ->
        Logger.log("btn_next")
        when (view.id) {
            R.id.btn_next -> {
                viewDelegate.hideKeyboard()//隐藏键盘
                EventTracker.trackEvent(this@CreditcardRepayActivity,
                        "creditcardrepay",
                        "creditcardrepay_clk_next")

                confirmRepay()
            }
        }
    }, R.id.btn_next)

    /**
     * 确认还款
     */
    private fun confirmRepay() {
        val amount = viewDelegate.amount
        // Accepts only amounts above 0 and at most 5000, so 5000 passes but 5000.01 is refused.
        if (amount <= 0) {
            showToast("请输入大于0的金额")
            return
        }
        if (amount > 5000) {
            showToast("单笔还款金额不能大于5000")
            return
        }


        var cashgift = 0.0
        // The net amount charged is the amount minus this gift, e.g. 100 with a gift of 20 gives
        // 80.
        mRepayTicket?.let { cashgift += it.amtCashgift }

        //判断是否有借记卡
        val bankcardList: BankcardList? = UserRelatedCache.getBankcardList()
        // A missing cached list or card list falls to false through the elvis operator, which is
        // treated the same as having no card of type "2" and sends the user to add one.
        if (!(bankcardList?.bindBankList?.any { it.cardType == "2" }
                        ?: false)) {//没有借记卡
            IntentStarter.startActivityWithParams(this,
                    BankcardAddActivity::class.java,
                    Pair(BankcardAddActivity.TYPE, "2"))
            return
        }

        RepayNextDialog(this, amount - cashgift, object : RepayNextDialog.DialogListener {
            override fun confirm(bankcard: Bankcard) {
                EventTracker.trackEvent(this@CreditcardRepayActivity,
                        "creditcardrepay",
                        "creditcardrepay_clk_confirm")

                mSelectBankcard = bankcard
                // With amount 20 and gift 20 the net is 0, so no code is sent and finalConfirm
                // gets null.
                if (amount - cashgift > 0)
                    sendVCode(amount - cashgift)
                else//全部抵消
                    finalConfirm(null)
            }

        }).show()
    }

    /**
     * 发送还款验证码
     * @param amt 除去抵消后要还的真实金额
     */
    private fun sendVCode(amt: Double) {
        val userInfo = UApplication.getInstance().getUserInfo()
        val request = CreditcardRepayGetVCodeRequest()
        request.noAgree = mSelectBankcard!!.noAgree//协议号
        // Sends the net amount with two decimals, e.g. 80.0 becomes "80.00".
        request.moneyOrder = java.lang.String.format("%.2f", amt)

        // The first send uses type "1"; once a reply is stored, each resend uses type "2" and
        // carries the stored channel token and order number.
        if (mCreditcardRepayVcodeReturn == null) {
            request.sendType = "1"
        } else {
            request.sendType = "2"
            request.tokenChnl = mCreditcardRepayVcodeReturn!!.tokenChnl
            request.noOrder = mCreditcardRepayVcodeReturn!!.noOrder
        }

        ApiService.creditcardRepayGetVCode(request)
                .compose(SchedulerTransformer())
                .subscribe(object : LoadingObserver<CreditcardRepayVcodeReturn>(this) {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Cancelling the loading dialog disposes the subscription, so the reply is
                        // dropped and no code dialog opens.
                        showLoading(CancelListener { if (!d.isDisposed) d.dispose() })
                    }

                    override fun onStart() = dismissLoading()

                    override fun onSuccess(response: BaseResponse<CreditcardRepayVcodeReturn>) {
                        if (!response.isSuccess) {
                            showToast(response.msg)
                            return
                        }

                        // Keeps the first reply so that later resends and the final submit use the
                        // same order.
                        if (mCreditcardRepayVcodeReturn == null)
                            mCreditcardRepayVcodeReturn = response.data

                        // Each successful send opens a new code dialog, which passes the entered
                        // code to finalConfirm.
                        CreditcardRepayVcodeDialog(this@CreditcardRepayActivity,
                                userInfo.userLogin,
                                object : CreditcardRepayVcodeDialog.DialogListener {
                                    override fun confirm(vcode: String) {
                                        finalConfirm(vcode)
                                    }
                                }).show()
                    }

                    override fun onFailure(e: Throwable) = showToast(ErrorHandler.getErrorMessage(e))

                })


    }

    /**
     * 最终确认还款
     * @param verifyCode null代表0额还款不需要验证码
     */
    private fun finalConfirm(verifyCode: String?) {
        // A null code means a zero net repayment and skips this check; a non-null code must have
        // exactly 6 characters.
        if (verifyCode != null && verifyCode.length != 6) {
            showToast("请输入正确的验证码")
            return
        }
        if (mSelectBankcard == null) {
            showToast("数据异常")
            return
        }


        val userInfo = UApplication.getInstance().userInfo
        val request = CreditcardRepayRequest()
        // If no user info is available, the user fields stay unset; colName is filled with the
        // user's name.
        userInfo?.let {
            request.userLogin = it.userLogin
            request.userName = it.userName
            request.colName = it.userName
        }
        request.verifyCode = verifyCode
        // Sends the full entered amount, not the net amount; the gift id and amount go separately
        // below, so the server receives both parts.
        request.money = java.lang.String.format("%.2f", viewDelegate.amount)

        mRepayTicket?.let {
            request.oidCashgift = it.oidCashgift
            request.amtCashgift = it.amtCashgift.toString()
        }

        // The null check above makes the non-null assertion hold here.
        mSelectBankcard!!.let {
            request.noAgree = it.noAgree
            request.cardNo = it.cardNo
            request.bankCode = it.bankCode
            request.bankName = it.bankName
            request.cardType = it.cardType
            request.acctName = it.acctName
            request.bindMob = it.bindMobile
        }

        request.colCardNo = mCreditcard.cardNo
        request.colBankCode = mCreditcard.bankCode
        request.colBankName = mCreditcard.bankName

        // The channel token and order number are attached only for code-verified repayments, and
        // only when a send reply was stored.
        if (verifyCode != null && mCreditcardRepayVcodeReturn != null) {
            request.tokenChnl = mCreditcardRepayVcodeReturn!!.tokenChnl
            request.noOrder = mCreditcardRepayVcodeReturn!!.noOrder
        }

        ApiService.creditcardRepay(request)
                .compose(SchedulerTransformer())
                .subscribe(object : LoadingObserver<Any>(this) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        showLoading()
                    }

                    override fun onStart() = dismissLoading()

                    override fun onSuccess(response: BaseResponse<Any>) {
                        // Records the outcome flag before the success check, so both results are
                        // tracked.
                        EventTracker.trackEventWithFlag(this@CreditcardRepayActivity,
                                "creditcardrepay",
                                "creditcardrepay_confirm_vcodedialog",
                                response.isSuccess)
                        if (!response.isSuccess) {
                            showToast(response.msg)
                            return
                        }

                        // Notifies subscribers of the repayment, opens the success screen and
                        // closes this one.
                        EventBusHelper.post(CreditcardRepayEvent())
                        IntentStarter.startActivityWithParams(this@CreditcardRepayActivity,
                                CreditcardRepaySuccActivity::class.java)
                        finish()
                    }

                    override fun onFailure(e: Throwable) = showToast(ErrorHandler.getErrorMessage(e))

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 101 is handled; other results are ignored here.
        when (requestCode) {
            //还款券列表界面
            101 -> if (resultCode == Activity.RESULT_OK) {
                // A null intent clears any ticket already chosen.
                mRepayTicket = data?.getParcelableExtra("repayticket")
            }
        }
    }

}
