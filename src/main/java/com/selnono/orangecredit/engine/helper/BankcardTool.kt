/*
 * Maps a bank code string to drawable resource ids for three uses: a card background colour, a
 * watermark image and a list icon. Each lookup is an exact string match in a when expression, so a
 * code matches only if it is passed in the same text form. Unknown codes fall through to a
 * default.
 */
package com.selnono.orangecredit.engine.helper

import com.selnono.orangecredit.R

object BankcardTool {
    /**
     * Several codes share one colour, and any unmatched code gets the common background, so the
     * result is always a drawable id.
     */
    fun getBgFromBankcode(bankCode:String):Int{
        return when(bankCode){
            "01020000" -> return R.drawable.bg_bankcard_red
            "01040000" -> return R.drawable.bg_bankcard_red
            "03080000" -> return R.drawable.bg_bankcard_red
            "01030000" -> return R.drawable.bg_bankcard_green
            "01000000" -> return R.drawable.bg_bankcard_green
            "01050000" -> return R.drawable.bg_bankcard_blue
            "03010000" -> return R.drawable.bg_bankcard_blue
            else -> R.drawable.bg_bankcard_common
        }
    }

    /**
     * Unmatched codes return 0, which is not a valid Android resource id, so callers have to check
     * for it before using the result as a drawable.
     */
    fun getWatermarkFromBankcode(bankCode:String):Int{
        return when(bankCode){
            "01000000"-> R.drawable.bg_bankcard_in_youzheng
            "01020000"->R.drawable.bg_bankcard_in_gongshang
            "01030000"->R.drawable.bg_bankcard_in_nongye
            "01040000"->R.drawable.bg_bankcard_in_zhongguo
            "01050000"->R.drawable.bg_bankcard_in_jianshe
            "03010000"->R.drawable.bg_bankcard_in_jiaotong
            "03080000"->R.drawable.bg_bankcard_in_zhaoshang
            else->0
        }
    }

    /**
     * Covers more codes than the other two lookups: for example, "04012900" gets its own icon here
     * but falls to the common background in getBgFromBankcode and to 0 in
     * getWatermarkFromBankcode.
     */
    fun getIconFromBankcode(bankCode:String):Int{
        return when(bankCode){
            "04012900"->R.drawable.ic_bank_list_shanghai
            "01020000"->R.drawable.ic_bank_list_gongshang
            "01030000"->R.drawable.ic_bank_list_nongye
            "01040000"->R.drawable.ic_bank_list_zhongguo
            "01050000"->R.drawable.ic_bank_list_jianshe
            "03010000"->R.drawable.ic_bank_list_jiaotong
            "03030000"->R.drawable.ic_bank_list_guangda
            "03040000"->R.drawable.ic_bank_list_huaxia
            "03050000"->R.drawable.ic_bank_list_minsheng


            "03060000"->R.drawable.ic_bank_list_guangfa
            "03080000"->R.drawable.ic_bank_list_zhaoshang
            "03090000"->R.drawable.ic_bank_list_xingye
            "03100000"->R.drawable.ic_bank_list_pudong
            "04083320"->R.drawable.ic_bank_list_ningbo
            "04233310"->R.drawable.ic_bank_list_hangzhou
            "03160000"->R.drawable.ic_bank_list_zheshang
            "04031000"->R.drawable.ic_bank_list_beijing
            "01000000"->R.drawable.ic_bank_list_youzheng

            else->R.drawable.ic_bank_list_common
        }
    }
}
