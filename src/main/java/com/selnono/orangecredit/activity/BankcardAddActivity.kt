/*
 * Runs a flow for adding a bank card in one content container. Step 1 is added without a back
 * stack entry. toStep2 replaces it with step 2 and pushes an entry, and toStep3 ends the flow by
 * finishing. The card number, name and ID number passed to saveBinInfo are kept here so that other
 * parts of the flow can read them.
 */
package com.selnono.orangecredit.activity

import android.os.Bundle
import com.selnono.orangecredit.R
import com.selnono.orangecredit.fragment.BankcardAddStep1Fragment
import com.selnono.orangecredit.fragment.BankcardAddStep2Fragment
import com.selnono.orangecredit.net2.model.domain.BankcardBin

class BankcardAddActivity : BaseActivity() {

    companion object {
        const val TYPE = "type"
    }

    private var mType: String? = null

    private var mCardNo: String? = null
    private var mName: String? = null
    private var mIdNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bankcard_add)

        // The type extra sets the title: "2" and "3" get their own titles, and any other or
        // missing value gets the generic one. It is also passed to step 1.
        mType = intent.getStringExtra(TYPE)

        initBackButton()
        setTitle(when {
            "2" == mType -> "添加储蓄卡"
            "3" == mType -> "添加信用卡"
            else -> "添加银行卡"
        })

        toStep1()
    }

    private fun toStep1() {
        // No addToBackStack here, so the back stack count is 0 while step 1 shows.
        supportFragmentManager.beginTransaction()
                .add(R.id.layout_content, BankcardAddStep1Fragment.newInstance(mType))
                .commit()
    }

    fun saveBinInfo(cardNo: String, name: String, idNo: String) {
        this.mCardNo = cardNo
        this.mName = name
        this.mIdNo = idNo
    }

    fun getCardNo() = mCardNo

    fun getName() = mName

    fun getIdNo() = mIdNo

    fun toStep2(bin: BankcardBin) {
        // Each call pushes one entry, so going back from the first step 2 screen pops to step 1.
        supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.layout_content, BankcardAddStep2Fragment.newInstance(bin))
                .commit()
    }

    /**
     * Finishing the activity is all that step 3 does.
     */
    fun toStep3() {
        finish()
    }

    // Finishes the page with no or two back stack entries, otherwise goes back one step
    override fun back() {
        when (supportFragmentManager.backStackEntryCount) {
            0, 2 -> {
                finish()
            }

            else -> {
                supportFragmentManager.popBackStack()
            }
        }
    }
}
