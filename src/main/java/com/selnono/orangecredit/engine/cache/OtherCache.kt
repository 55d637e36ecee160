/*
 * Stores the upgrade notice as JSON under one key in the plain store named by cacheName; reads
 * parse it back or yield null, and updates write only when the serialized text differs.
 */
package com.selnono.orangecredit.engine.cache

import com.alibaba.fastjson.JSON
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.model.domain.UpgradeNotice
import com.selnono.orangecredit.third.cache.CacheStore

object OtherCache {
    private var cacheName="Other"
    private const val upgradeNoticeKey="UpgradeNotice"

    fun getUpgradeNotice(): UpgradeNotice?{
        val str=CacheStore.getStore(UApplication.getInstance(),cacheName).getString(upgradeNoticeKey)?:return null
        return JSON.parseObject(str,UpgradeNotice::class.java)
    }

    fun updateUpgradeNotice(data:UpgradeNotice):Boolean{
        val lastRawValue=CacheStore.getStore(UApplication.getInstance(),cacheName).getString(upgradeNoticeKey)
        val rawValue=JSON.toJSONString(data)
        // A false result means the stored text was identical and nothing was written, so callers
        // can tell whether the notice changed.
        if (rawValue==lastRawValue){
            return false
        }else{
            CacheStore.getStore(UApplication.getInstance(),cacheName).putString(upgradeNoticeKey,rawValue)
            return true
        }
    }
}
