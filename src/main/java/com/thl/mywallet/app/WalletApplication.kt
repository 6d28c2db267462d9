/*
 * Configures process-wide libraries once at startup: onCreate runs initConfig, which registers a
 * Logger adapter and installs Fragmentation before any activity starts.
 */
package com.thl.mywallet.app

import android.app.Application
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import me.yokeyword.fragmentation.Fragmentation

class WalletApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        initConfig()
    }

    private fun initConfig() {
        //Logger日志
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(7)
                .tag("thl")
                .build()

        // Because isLoggable returns false for every priority and tag, this adapter prints
        // nothing, so Logger calls in the app produce no output.
        Logger.addLogAdapter(object : AndroidLogAdapter(formatStrategy) {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })

        Fragmentation.builder()
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .install()
    }
}
