// Stand-in for the IntelliJ Platform's Messages: a dialog prints its text and answers its default option.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

object Messages {
    /**
     * Paints nothing and reports zero size, unlike the platform's dialog icons; its name is what
     * the printed dialog line shows.
     */
    private class NamedIcon(val name: String) : Icon {
        override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
        override fun getIconWidth() = 0
        override fun getIconHeight() = 0
        override fun toString() = name
    }

    private val errorIcon: Icon = NamedIcon("error")
    private val warningIcon: Icon = NamedIcon("warning")
    private val informationIcon: Icon = NamedIcon("information")

    @JvmStatic fun getErrorIcon() = errorIcon
    @JvmStatic fun getWarningIcon() = warningIcon
    @JvmStatic fun getInformationIcon() = informationIcon

    @JvmStatic
    fun showMessageDialog(project: Project?, message: String, title: String, icon: Icon?) =
        println("[dialog $icon] $title: $message")

    @JvmStatic
    fun showDialog(project: Project?, message: String, title: String, options: Array<String>, defaultOptionIndex: Int, icon: Icon?): Int {
        println("[dialog $icon] $title: $message ${options.toList()}")
        return defaultOptionIndex
    }
}
