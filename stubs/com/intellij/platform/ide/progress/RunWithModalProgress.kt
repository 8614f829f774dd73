// Stand-in for the IntelliJ Platform's runWithModalProgressBlocking: on the event dispatch thread it keeps
// running that thread's queue until the action is done, as a modal progress does.
package com.intellij.platform.ide.progress

import com.intellij.openapi.application.EventDispatchThread
import com.intellij.openapi.project.Project
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T {
    if (Thread.currentThread() != EventDispatchThread.thread) return runBlocking(block = action)
    val result = CoroutineScope(Dispatchers.Default).async(block = action)
    while (!result.isCompleted) EventDispatchThread.queue.poll(10, TimeUnit.MILLISECONDS)?.run()
    return runBlocking { result.await() }
}
