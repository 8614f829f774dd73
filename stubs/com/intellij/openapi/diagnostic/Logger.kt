// Stand-in for the IntelliJ Platform's Logger, on java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val logger: java.util.logging.Logger) {
    val isDebugEnabled: Boolean get() = logger.isLoggable(Level.FINE)

    fun debug(message: String) = logger.fine(message)
    fun warn(message: String, t: Throwable? = null) = logger.log(Level.WARNING, message, t)
    fun error(message: String) = logger.severe(message)

    companion object {
        @JvmStatic
        fun getInstance(category: String) = Logger(java.util.logging.Logger.getLogger(category))

        // This stub uses the bare class name, whereas the platform prefixes it with "#".
        @JvmStatic
        fun getInstance(category: Class<*>) = getInstance(category.name)
    }
}
