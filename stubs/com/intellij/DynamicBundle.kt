// Stand-in for the IntelliJ Platform's DynamicBundle: a message from the bundle's properties, else its key.
package com.intellij

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

abstract class DynamicBundle(private val pathToBundle: String) {
    fun getMessage(key: String, vararg params: Any?): String {
        val pattern = try {
            ResourceBundle.getBundle(pathToBundle).getString(key)
        } catch (e: MissingResourceException) {
            key
        }
        return MessageFormat.format(pattern, *params)
    }
}
