// Stand-in for the IntelliJ Platform's ThreadingAssertions.
package com.intellij.util.concurrency

import com.intellij.openapi.application.EventDispatchThread

object ThreadingAssertions {
    @JvmStatic
    fun assertEventDispatchThread() = check(Thread.currentThread() == EventDispatchThread.thread) {
        "Access is allowed from the event dispatch thread only"
    }
}
