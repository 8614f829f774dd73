// Stand-in for the IntelliJ Platform's ProgressIndicatorBase: the state of one progress shown in the IDE.
package com.intellij.openapi.progress.util

class ProgressIndicatorBase {
    var text: String? = null
    var text2: String? = null
    var fraction: Double = 0.0
    var isIndeterminate: Boolean = true
    var isRunning: Boolean = false
        private set
    var isCanceled: Boolean = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }

    fun cancel() {
        isCanceled = true
    }
}
