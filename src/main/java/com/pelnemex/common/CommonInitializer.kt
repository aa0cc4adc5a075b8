/*
 * Runs through AndroidX App Startup to set up CommonApplication: when the application context is
 * an Application, it calls applicationCreate and then init on the singleton. Otherwise it logs an
 * error and returns the singleton without that setup.
 */
package com.pelnemex.common

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.pelnemex.common.logger.Logger

internal class CommonInitializer : Initializer<CommonApplication> {
    override fun create(context: Context): CommonApplication {
        val app = context.applicationContext as? Application
        return if (app != null) {
            CommonApplication.getInstance()
                .applicationCreate(app)
                .init()
        } else {
            Logger.error("CommonInitializer create error: context as Application error!!")
            CommonApplication.getInstance()
        }
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // With no dependencies, Startup can create this without first initializing any other
        // initializer.
        return arrayListOf()
    }

}
