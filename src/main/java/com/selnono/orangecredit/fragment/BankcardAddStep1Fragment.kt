/*
 * Runs the first step of adding a bank card, where the user enters card number, name and ID
 * number. FormValidator drives the submit button from the three fields, and submit checks them
 * locally before asking the server for the card's BIN. The card type in the reply is compared with
 * the type passed through newInstance. On a match, the entries and BIN data go to
 * BankcardAddActivity, which moves on to step two; otherwise a toast keeps the user on this step.
 * The fragment must be made through newInstance and hosted by BankcardAddActivity, because
 * onCreate and onSuccess depend on both.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.BankcardAddActivity
import com.selnono.orangecredit.activity.BaseActivity
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net2.ApiService
import com.selnono.orangecredit.net2.model.domain.BankcardBin
import com.selnono.orangecredit.net2.model.request.QueryBinRequest
import com.selnono.orangecredit.net2.model.response.BaseResponse
import com.selnono.orangecredit.net2.observer.LoadingObserver
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import io.reactivex.disposables.Disposable

class BankcardAddStep1Fragment : BaseFragment() {
    private lateinit var mVFocus: View
    private lateinit var mEtCardNo: EditText
    private lateinit var mEtName: EditText
    private lateinit var mEtIdNo: EditText
    private lateinit var mBtnSubmit: Button
    private var mType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` throws if the fragment was made without newInstance; the stored type itself may
        // be null.
        mType = arguments!!.getString(TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bankcard_add_step1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mVFocus = view.findViewById(R.id.v_focus)
        mEtCardNo = view.findViewById(R.id.et_card_no)
        mEtName = view.findViewById(R.id.et_name)
        mEtIdNo = view.findViewById(R.id.et_id_no)
        mBtnSubmit = view.findViewById(R.id.btn_next)
        EventTracker.trackViewScreen(context, "添加银行卡", this.javaClass.name)
        initInfo()
        // Focus is cleared before submit so no field keeps focus while the request runs.
        mBtnSubmit.setOnClickListener {
            EventTracker.trackEvent(activity, "bankcardadd", "bankcardadd_clk_next")
            removeFocus()
            submit()
        }
        traceEditText()
        setWitness()
    }

    private fun initInfo() {
    }

    private fun setWitness() {
        // The 3 equals the number of field listeners added below, so it changes with them.
        val formValidator = FormValidator(3)
        formValidator.setButtonEnabler(ButtonEnablerImpl(mBtnSubmit))
        formValidator.addFieldListener(EditTextWatcher(mEtCardNo))
        formValidator.addFieldListener(EditTextWatcher(mEtName))
        formValidator.addFieldListener(EditTextWatcher(mEtIdNo))
        formValidator.start()
    }

    private fun submit() {
        val cardNo = mEtCardNo.text.toString()
        val name = mEtName.text.toString()
        val idNo = mEtIdNo.text.toString()
        // Only a minimum of 15 characters is checked, so a 14-digit number is rejected and any
        // longer one passes here.
        if (cardNo.length < 15) {
            showToastMessage("请输入正确的卡号")
            return
        }
        // The checks run in order and return at the first failure, so only one toast is shown per
        // tap.
        if (!CommonUtils.isChineseName(name)) {
            showToastMessage("请输入正确的姓名")
            return
        }
        if (!CommonUtils.isIdNumber(idNo)) {
            showToastMessage("请输入正确的身份证号")
            return
        }

        // Only the card number is sent; name and idNo stay in this closure until the BIN reply
        // arrives.
        ApiService.queryBin(QueryBinRequest().apply { this.cardNo = cardNo })
                .compose(SchedulerTransformer())
                .subscribe(object : LoadingObserver<BankcardBin>(activity as BaseActivity) {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        // Cancelling the loading dialog disposes the subscription, so no success
                        // or failure callback runs afterwards.
                        showCancelableLoading(object : CancelListener {
                            override fun onCancel() {
                                if (!disposable.isDisposed)
                                    disposable.dispose()
                            }
                        })
                    }

                    override fun onStart() {
                        dismissLoading()
                    }

                    override fun onSuccess(response: BaseResponse<BankcardBin>) {
                        if (response.isSuccess) {
                            // Type "2" demands cardType "2" and type "3" demands cardType "3"; any
                            // other type, null included, accepts every card. For example, type "2"
                            // with cardType "3" shows the debit-card toast and stays here. On a
                            // match, saveBinInfo runs before toStep2.
                            if ("2" == mType && "2" != response.data.cardType) {
                                showToastMessage("请添加储蓄卡")
                            } else if ("3" == mType && "3" != response.data.cardType) {
                                showToastMessage("请添加信用卡")
                            } else {
                                (activity as BankcardAddActivity).saveBinInfo(cardNo,name,idNo);
                                (activity as BankcardAddActivity).toStep2(response.data)
                            }
                        } else {
                            // The server rejected the query, so its own message is shown.
                            showToastMessage(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // Network and parsing errors are turned into readable text by
                        // ErrorHandler.
                        showToastMessage(ErrorHandler.getErrorMessage(e))
                    }
                })
    }

    fun removeFocus() {
        // Focus moves to the v_focus view, which takes it away from whichever field had it.
        mVFocus.requestFocus()
    }

    private fun traceEditText() {
        // Each field is bound to its own event name under the bankcardadd page.
        EventTracker.bindFocusTracking(activity, "bankcardadd", mEtCardNo, "bankcardadd_et_cardno", true)
        EventTracker.bindFocusTracking(activity, "bankcardadd", mEtName, "bankcardadd_et_name", true)
        EventTracker.bindFocusTracking(activity, "bankcardadd", mEtIdNo, "bankcardadd_et_idno", true)
    }

    companion object {

        const val TYPE = "type"

        /**
         * The type is stored under TYPE for onCreate to read; a null type switches off the
         * card-type check.
         */
        fun newInstance(type: String?): BankcardAddStep1Fragment {
            val fragment = BankcardAddStep1Fragment()
            val args = Bundle()
            args.putString(TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
