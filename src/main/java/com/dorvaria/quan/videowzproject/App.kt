/*
 * Keeps the running Application in a static field once onCreate runs.
 */
package com.dorvaria.quan.videowzproject

import android.app.Application

class App : Application() {
    companion object {
        lateinit var app: App
    }

    override fun onCreate() {
        super.onCreate()
        app = this
    }
}
