/*
 * Collects the second step of binding a bank card: it shows the bank taken from a BankcardBin,
 * asks for the reserved phone number and an SMS code, and, when the card type is "3", also asks
 * for a validity month and a CVV2. The bin travels from newInstance through the "Bin" argument
 * into onCreate, and the card number, ID number and holder name are read from the host
 * BankcardAddActivity. getVerifyCode and submit check the same fields and then build nearly
 * identical requests. A successful submit puts the new card at the front of the cached card list,
 * posts a BankcardAddEvent and asks the activity to move to step 3.
 */
package com.selnono.orangecredit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selnono.orangecredit.R
import com.selnono.orangecredit.activity.BankcardAddActivity
import com.selnono.orangecredit.dialog.CancelListener
import com.selnono.orangecredit.dialog.Cvv2HintDialog
import com.selnono.orangecredit.dialog.YearMonthChooseDialog
import com.selnono.orangecredit.engine.cache.UserRelatedCache
import com.selnono.orangecredit.engine.helper.BankcardTool
import com.selnono.orangecredit.engine.helper.EventTracker
import com.selnono.orangecredit.net2.ApiService
import com.selnono.orangecredit.net2.ErrorHandler
import com.selnono.orangecredit.net2.model.domain.Bankcard
import com.selnono.orangecredit.net2.model.domain.BankcardBin
import com.selnono.orangecredit.net2.model.domain.BankcardList
import com.selnono.orangecredit.net2.model.event.BankcardAddEvent
import com.selnono.orangecredit.net2.model.request.BindBankcardSubmitRequest
import com.selnono.orangecredit.net2.model.request.BindBankcardVcodeRequest
import com.selnono.orangecredit.net2.model.response.BaseResponse
import com.selnono.orangecredit.net2.observer.LoadingObserver
import com.selnono.orangecredit.third.witness.ButtonEnablerImpl
import com.selnono.orangecredit.third.witness.EditTextWatcher
import com.selnono.orangecredit.third.witness.EmptyValueRule
import com.selnono.orangecredit.third.witness.FormValidator
import com.selnono.orangecredit.util.CommonUtils
import com.selnono.orangecredit.util.EventBusHelper
import com.selnono.orangecredit.util.rx.SchedulerTransformer
import com.selnono.orangecredit.view.CountDownTextView
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Calendar

/**
 * Every request builder and the success path cast activity to BankcardAddActivity, so the fragment
 * only works when that activity hosts it; any other host fails with a ClassCastException on the
 * first request.
 */
class BankcardAddStep2Fragment : BaseFragment() {
    private lateinit var mVFocus: View
    private lateinit var mTvBank: TextView
    private lateinit var mTvValidity: TextView
    private lateinit var mEtCvv2: EditText
    private lateinit var mEtPhone: EditText
    private lateinit var mEtVcode: EditText
    private lateinit var mCountDownTextView: CountDownTextView
    private lateinit var mLayoutValidity: View
    private lateinit var mBtnNext: Button
    /**
     * Created lazily on the first tap of the validity row and reused after that, so the year range
     * is fixed when the dialog first opens.
     */
    private var mDialog: YearMonthChooseDialog? = null
    /**
     * Set in onCreate before any view callback runs. Its cardType decides which fields are shown,
     * validated and sent.
     */
    private lateinit var mBin: BankcardBin

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the fragment was not created through newInstance,
        // because then there is no arguments bundle.
        mBin = arguments!!.getParcelable<BankcardBin>("Bin");
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bankcard_add_step2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        EventTracker.trackViewScreen(context, "添加银行卡", javaClass.name)

        // findView must run before init and traceEditText, because both read the lateinit view
        // fields and would throw if those were still unset.
        findView(view)
        init(view);
        traceEditText()
    }

    fun findView(view:View) {
        mVFocus = view.findViewById(R.id.v_focus)
        mTvBank = view.findViewById(R.id.tv_bank)
        mTvValidity = view.findViewById(R.id.tv_validity)
        mLayoutValidity = view.findViewById(R.id.layout_validity)

        mEtCvv2 = view.findViewById(R.id.et_cvv2)
        mEtPhone = view.findViewById(R.id.et_phone)
        mEtVcode = view.findViewById(R.id.et_vcode)
        mCountDownTextView = view.findViewById(R.id.btn_vcode)

        mBtnNext = view.findViewById(R.id.btn_next)
    }

    fun init(view: View) {
        // The credit block stays hidden unless the card type is "3". Validation and the request
        // fields use the same isCreditCard check, so the visible fields and the sent fields always
        // match.
        if (isCreditCard()) {
            val layout: View = view.findViewById(R.id.layout_credit)
            layout.visibility = View.VISIBLE
        }
        mTvBank.setCompoundDrawablesWithIntrinsicBounds(BankcardTool.getIconFromBankcode(mBin.bankCode),0,0,0)
        mTvBank.text = mBin.bankName
        mLayoutValidity.setOnClickListener {
            EventTracker.markEventStart(activity, "bankcardadd_clk_vdate")

            removeFocus()
            if (mDialog == null) {
                val c = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                // Calendar.MONTH counts from zero, so adding 1 gives the 1–12 month the dialog
                // expects.
                val month = c.get(Calendar.MONTH) + 1
                // The range runs from the current year and month to the same month ten years
                // later.
                mDialog = YearMonthChooseDialog(activity, year, month,year+10,month,
                        object : YearMonthChooseDialog.YearMonthSelectListener {
                    override fun onYearMonthSelected(year_in: Int, month_in: Int) {
                        val monthStr:String =
                                if (month_in < 10) {
                                    "0$month_in"
                                } else {
                                    "$month_in"
                                }
                        // Formats the choice as two-digit month, slash, last two digits of the
                        // year. For example, year_in 2035 and month_in 7 give "07/35". This
                        // assumes a four-digit year.
                        val select = "$monthStr/${year_in.toString().substring(2)}"
                        EventTracker.trackEventWithValue(activity, "bankcardadd", "bankcardadd_clk_vdate", select)

                        // Replacing the placeholder text here is what the validity checks and the
                        // EmptyValueRule look for.
                        mTvValidity.text = select
                    }
                })
            }
            mDialog?.show()
        }
        // Each click handler first moves focus to the hidden focus view, so any open field loses
        // focus before a dialog or request starts.
        view.findViewById<View>(R.id.iv_cvv2_hint).setOnClickListener { removeFocus()
            Cvv2HintDialog(activity!!).show()
        }

        mCountDownTextView.setOnClickListener { removeFocus()
            getVerifyCode()
        }

        mBtnNext.setOnClickListener { removeFocus()
            submit()
        }

        setWitness()
    }

    private fun getVerifyCode() {
        val validity = mTvValidity.text.toString()
        val cvv2 = mEtCvv2.text.toString()
        val phone = mEtPhone.text.toString()

        // The placeholder comparison only works while tv_validity shows exactly that text until a
        // month is picked. CVV2 must be exactly three characters.
        if (isCreditCard()) {
            if (validity == "请选择") {
                showToastMessage("请选择有效期")
                return
            }

            if (cvv2.length != 3) {
                showToastMessage("请输入正确的安全码")
                return
            }
        }

        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }

        // The code field is cleared and the 60-second countdown starts before the request is sent.
        // A quick second tap is then blocked by the countdown view, not by waiting for the
        // response.
        mEtVcode.setText("")
        mEtVcode.requestFocus()
        mCountDownTextView.startCountDown(60)

        val request = BindBankcardVcodeRequest()
        request.cardNo = (activity as BankcardAddActivity).getCardNo()
        request.bankCode = mBin.bankCode
        request.idType = "0"
        request.idNo = (activity as BankcardAddActivity).getIdNo()
        request.bankName = mBin.bankName
        request.userName = (activity as BankcardAddActivity).getName()
        request.bindMob = phone
        request.cardType = mBin.cardType
        request.acctName = (activity as BankcardAddActivity).getName()
        // Validity and CVV2 are only added for type "3". For other cards those request fields are
        // left at their defaults.
        if (isCreditCard()) {
            request.valiDate = validity
            request.cvv2 = cvv2
        }

        ApiService.bindBankcardVcode(request)
                .compose(SchedulerTransformer())
                .subscribe(object : LoadingObserver<Any>(this) {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        // If the server answers with a business error, the countdown resets so the
                        // user can ask again, and the server message is shown.
                        if (!response.isSuccess) {
                            mCountDownTextView.reset()
                            showToastMessage(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        showToastMessage(ErrorHandler.getErrorMessage(e))
                    }
                })
    }

    fun removeFocus() {
        mVFocus.requestFocus()
    }

    private fun submit() {
        val validity = mTvValidity.text.toString()
        val cvv2 = mEtCvv2.text.toString()
        val phone = mEtPhone.text.toString()
        val vcode = mEtVcode.text.toString()

        if (isCreditCard()) {
            if (validity == "请选择") {
                showToastMessage("请选择有效期")
                return
            }

            if (cvv2.length != 3) {
                showToastMessage("请输入正确的安全码")
                return
            }
        }

        if (!CommonUtils.isPhoneNumber(phone)) {
            showToast(R.string.tip_invalid_phone)
            return
        }

        // The code must be exactly six characters. The content is not checked further here.
        if (vcode.length != 6) {
            showToast(R.string.tip_invalid_verify_code)
            return
        }

        val request = BindBankcardSubmitRequest()
        request.cardNo = (activity as BankcardAddActivity).getCardNo()
        request.bankCode = mBin.bankCode
        request.idType = "0"
        request.idNo = (activity as BankcardAddActivity).getIdNo()
        request.bankName = mBin.bankName
        request.userName = (activity as BankcardAddActivity).getName()
        request.bindMob = phone
        request.cardType = mBin.cardType
        request.acctName = (activity as BankcardAddActivity).getName()
        request.verifyCode = vcode
        if (isCreditCard()) {
            request.valiDate = validity
            request.cvv2 = cvv2
        }

        ApiService.bindBankcardSubmit(request)
                .compose(SchedulerTransformer())
                .subscribe(object : LoadingObserver<Bankcard>(this) {
                    // Shows a loading view the user can cancel. Cancelling disposes the
                    // subscription, so no later success or failure callback runs for this request.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        showCancelableLoading(object : CancelListener {
                            override fun onCancel() {
                                if (!d.isDisposed) {
                                    d.dispose()
                                }
                            }
                        })
                    }

                    override fun onStart() {
                        dismissLoading()
                    }

                    override fun onSuccess(response: BaseResponse<Bankcard>) {
                        EventTracker.trackEventWithFlag(activity, "bankcardadd", "bankcardadd_clk_submit", response.isSuccess)

                        if (response.isSuccess) {
                            // If no list is cached yet, a new BankcardList is created, and its
                            // bindBankList is created too if it is null, so the add below never
                            // hits a null list.
                            var list = UserRelatedCache.getBankcardList()
                            if (list == null) {
                                list = BankcardList()
                            }
                            if (list.bindBankList == null) {
                                list.bindBankList = ArrayList<Bankcard>()
                            }
                            // Inserting at index 0 puts the newly bound card first. An existing
                            // cached entry for the same card is not removed.
                            list.bindBankList.add(0, response.data)

                            // The cache is written before the event is posted and before the step
                            // change, so code that reacts to BankcardAddEvent and reads the cache
                            // already finds the new card.
                            UserRelatedCache.updateBankcardList(list)
                            EventBusHelper.post(BankcardAddEvent(response.data))
                            (activity as BankcardAddActivity).toStep3()

                        } else {
                            showToastMessage(response.msg)
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        showToastMessage(ErrorHandler.getErrorMessage(e))
                    }
                })
    }

    private fun traceEditText() {
        EventTracker.bindFocusTracking(activity, "bankcardadd", mEtCvv2, "bankcardadd_et_cvv2", true)
        EventTracker.bindFocusTracking(activity, "bankcardadd", mEtPhone, "bankcardadd_et_phone", true)
        EventTracker.bindFocusTracking(activity, "bankcardadd", mEtVcode, "bankcardadd_et_vcode", true)
    }

    private fun setWitness() {
        // Only type "3" adds the validity rule and the CVV2 watcher; every card gets the phone and
        // code watchers. The next button is enabled or disabled through ButtonEnablerImpl based on
        // these listeners.
        val witness = FormValidator(4)
        witness.setButtonEnabler(ButtonEnablerImpl(mBtnNext))
        if (isCreditCard()) {
            witness.addFieldListener(EmptyValueRule(mTvValidity, "请选择"))
            witness.addFieldListener(EditTextWatcher(mEtCvv2))
        }
        witness.addFieldListener(EditTextWatcher(mEtPhone))
        witness.addFieldListener(EditTextWatcher(mEtVcode))
        witness.start()
    }

    private fun isCreditCard(): Boolean {
        // Compares the card type as the string "3". A null or other value makes every credit-only
        // branch skip.
        return mBin.cardType == "3"
    }

    companion object {
        /**
         * This is the only place the "Bin" argument is set, and onCreate depends on it, so
         * creating the fragment any other way crashes at creation.
         */
        fun newInstance(bin: BankcardBin): BankcardAddStep2Fragment {
            val fragment = BankcardAddStep2Fragment()

            val args = Bundle()
            args.putParcelable("Bin", bin);
            fragment.arguments = args

            return fragment
        }
    }
}
