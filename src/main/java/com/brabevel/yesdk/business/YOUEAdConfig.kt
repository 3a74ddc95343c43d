package com.brabevel.yesdk.business

/**
 * What an app hands to YOUEAdSdk.initSDK: its app id on the ad backend.
 */
class YOUEAdConfig(val appId: String)
