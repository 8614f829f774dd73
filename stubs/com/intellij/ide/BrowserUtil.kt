// Stand-in for the IntelliJ Platform's BrowserUtil: opening a browser prints the address.
package com.intellij.ide

object BrowserUtil {
    @JvmStatic
    fun browse(url: String) = println("[browser] $url")
}
