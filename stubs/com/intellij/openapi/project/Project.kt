// Stand-in for the IntelliJ Platform's Project and DumbAware: services are made on first request.
package com.intellij.openapi.project

import com.intellij.util.messages.MessageBus
import java.util.concurrent.ConcurrentHashMap

interface DumbAware

class Project(val basePath: String?) {
    val messageBus = MessageBus()
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(
        services.getOrPut(serviceClass) { serviceClass.getConstructor(Project::class.java).newInstance(this) }
    )
}
