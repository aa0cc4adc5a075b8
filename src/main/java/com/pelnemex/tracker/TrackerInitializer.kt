/*
 * Hooks TrackerManager into androidx.startup: create initializes the shared manager with the
 * Application and returns it, and dependencies makes CommonInitializer run first.
 */
package com.pelnemex.tracker

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.pelnemex.common.CommonInitializer
import com.pelnemex.common.logger.Logger

class TrackerInitializer : Initializer<TrackerManager> {
    override fun create(context: Context): TrackerManager {
        (context.applicationContext as? Application)?.let { application ->
            return TrackerManager.getInstance().init(application).logInitOver()
        }

        // Reached only when the application context is not an Application; the manager is then
        // returned without init.
        Logger.error("TrackerInitializer create error: context as Application error!!")
        return TrackerManager.getInstance()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(
            CommonInitializer::class.java,
        )
    }
}
