/*
 * Keeps per-user data under the cache name "UserRelated" in two CacheStore stores: the user info
 * as JSON in the secure store and the bankcard list as JSON in the plain store. Readers parse the
 * stored text or yield null when nothing is stored. The bankcard writer skips the write when the
 * serialized text is unchanged. clearAll empties both stores at once.
 */
package com.selnono.orangecredit.engine.cache

import com.alibaba.fastjson.JSON
import com.selnono.orangecredit.UApplication
import com.selnono.orangecredit.model.domain.UserInfo
import com.selnono.orangecredit.net2.model.domain.BankcardList
import com.selnono.orangecredit.third.cache.CacheStore

object UserRelatedCache {
    private var cacheName="UserRelated"
    private var bankcardListKey="BANKCARD_LIST";


    // Reads from the secure store first and falls back to the plain store.
    fun getUserInfo(): UserInfo?{
        val str=CacheStore.getSecureStore(UApplication.getInstance(),cacheName).getString("UserInfo")?:CacheStore.getStore(UApplication.getInstance(),cacheName).getString("UserInfo")
        return if (str==null) null else JSON.parseObject(str,UserInfo::class.java)
    }

    /**
     * A null argument removes the entry from the secure store only, and this method never writes
     * to the plain store.
     */
    fun setUserInfo(userInfo: UserInfo?){
        if (userInfo!=null){
            val str=JSON.toJSONString(userInfo)
            CacheStore.getSecureStore(UApplication.getInstance(),cacheName).putString("UserInfo",str)
        }else{
            CacheStore.getSecureStore(UApplication.getInstance(),cacheName).remove("UserInfo")
        }
    }


    fun clearAll(){
        CacheStore.getStore(UApplication.getInstance(),cacheName).clear()
        CacheStore.getSecureStore(UApplication.getInstance(),cacheName).clear()
    }

    fun getBankcardList(): BankcardList?{
        val str=CacheStore.getStore(UApplication.getInstance(),cacheName).getString(bankcardListKey)?:return null
        return JSON.parseObject(str,BankcardList::class.java)
    }

    fun updateBankcardList(list:BankcardList):Boolean{
        val lastRawValue=CacheStore.getStore(UApplication.getInstance(),cacheName).getString(bankcardListKey)
        val rawValue=JSON.toJSONString(list)
        // False means the list was already stored in the same serialized form.
        if (rawValue==lastRawValue){
            return false
        }else{
            CacheStore.getStore(UApplication.getInstance(),cacheName).putString(bankcardListKey,rawValue)
            return true
        }
    }
}
