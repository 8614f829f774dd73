// Stand-in for the IntelliJ Platform's ApplicationManager, Application, Dispatchers.EDT and readAction:
// the event dispatch thread is one thread running a queue.
package com.intellij.openapi.application

import java.util.concurrent.LinkedBlockingQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable

class Application {
    val isUnitTestMode: Boolean get() = System.getProperty("idea.is.unit.test") == "true"
}

object ApplicationManager {
    private val application = Application()

    @JvmStatic
    fun getApplication(): Application = application
}

/** The event dispatch thread; [queue] is pumped by it, and by a modal progress that blocks it. */
internal object EventDispatchThread : CoroutineDispatcher() {
    val queue = LinkedBlockingQueue<Runnable>()
    val thread = Thread({ while (true) queue.take().run() }, "EDT").apply { isDaemon = true; start() }

    override fun dispatch(context: CoroutineContext, block: Runnable) = queue.put(block)
}

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineDispatcher get() = EventDispatchThread

suspend fun <T> readAction(action: () -> T): T = action()
