/*
 * At application start this sets up the SVGA sound manager and the shared parser with the
 * application. It then installs an HTTP response cache of up to 128 MiB in an "http" folder under
 * the app cache directory.
 */
package com.jallavel.snplugin.svga

import android.app.Application
import android.net.http.HttpResponseCache

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGASoundManager

import io.dcloud.feature.uniapp.UniAppHookProxy

import java.io.File
import java.io.IOException

class SvgaProxy : UniAppHookProxy {

    override fun onCreate(application: Application) {
        SVGASoundManager.init()
        SVGAParser.shareParser().init(application)

        //http缓存
        val httpCacheDir = File(application.applicationContext.cacheDir, "http")
        val httpCacheSize = 128L * 1024 * 1024 // 128 MiB
        try {
            HttpResponseCache.install(httpCacheDir, httpCacheSize)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onSubProcessCreate(application: Application) {

    }

}
