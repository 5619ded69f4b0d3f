/*
 * Collects settings into one BuilderData and applies it to every player built here. The main and
 * multi-view players come from PlayerFactory and are cast to LivePlayerImpl before build, so the
 * factory must return that type. buildNewPlayer instead creates a player with the next sequence
 * id. All builds receive the same BuilderData instance.
 */
package com.pelvanex.mobile.sdk.player.live

import android.content.Context
import android.text.TextUtils
import app.log.Logger
import app.log.SequenceCounter
import com.pelvanex.mobile.sdk.player.live.data.BuilderData
import factory.PlayerFactory

internal class LivePlayerBuilderImpl(val context: Context) : LivePlayerBuilder {
    private val builderData = BuilderData()

    private fun check() {
    }

    override fun buildMainPlayer(): LivePlayer {
        check()
        // If the factory returns anything other than a LivePlayerImpl, this cast throws
        // ClassCastException.
        return PlayerFactory.createMainPlayer().also { (it as LivePlayerImpl).build(context, builderData) }
    }

    override fun buildMultiViewPlayer(): LivePlayer {
        check()
        return PlayerFactory.createMultiViewPlayer().also { (it as LivePlayerImpl).build(context, builderData) }
    }

    override fun buildNewPlayer(): LivePlayer {
        check()
        return LivePlayerImpl(SequenceCounter.nextLivePlayerId().toString()).also { it.build(context, builderData) }
    }

    override fun setUserAgent(userAgent: String): LivePlayerBuilder {
        Logger.trace("in:$userAgent")
        // An empty agent string is skipped, so any earlier value stays. Otherwise one fixed marker
        // phrase is rewritten to another before the value is stored.
        if(!TextUtils.isEmpty(userAgent)) {
            builderData.setUserAgent(userAgent.replace("Afreeca API", "Afreeca Player"))
        }
        return this
    }

    override fun setSDKConfig(jsonStr: String): LivePlayerBuilder {
        builderData.setSdkConfig(jsonStr)
        return this
    }

    override fun setSDKLaboratory(jsonStr: String): LivePlayerBuilder {
        builderData.setSdkLab(jsonStr)
        return this
    }

    override fun setDeviceType(deviceType: Int): LivePlayerBuilder {
        Logger.trace("in:$deviceType")
        builderData.setDeviceType(deviceType)
        return this
    }

    /**
     * Stores all seven values in one call without validating any of them.
     */
    override fun setAndroidBroadInfo(emule: Boolean, wifi: Boolean, model: String, carrier: String, market: String, appVer: Int, sdkVer: Int): LivePlayerBuilder {
        builderData.setEmule(emule)
        builderData.setWifi(wifi)
        builderData.setModel(model)
        builderData.setCarrier(carrier)
        builderData.setMarket(market)
        builderData.setAppVersion(appVer)
        builderData.setSdkVersion(sdkVer)
        return this
    }
}
