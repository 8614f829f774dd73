// Stand-in for the IntelliJ Platform's MessageBus and Topic: a publisher calls every subscriber of its topic.
package com.intellij.util.messages

import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Topic<L : Any>(val listenerClass: Class<L>)

class MessageBus {
    private val subscribers = ConcurrentHashMap<Topic<*>, CopyOnWriteArrayList<Any>>()

    /**
     * Returns the bus itself rather than the separate, disconnectable connection the platform
     * gives, so subscriptions here are never removed.
     */
    fun connect(): MessageBus = this

    fun <L : Any> subscribe(topic: Topic<L>, handler: L) {
        subscribers.getOrPut(topic) { CopyOnWriteArrayList() }.add(handler)
    }

    fun <L : Any> syncPublisher(topic: Topic<L>): L = topic.listenerClass.cast(
        Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
            subscribers[topic]?.forEach { method.invoke(it, *(args ?: emptyArray())) }
            null
        }
    )
}
