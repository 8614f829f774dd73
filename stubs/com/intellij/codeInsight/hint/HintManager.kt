// Stand-in for the IntelliJ Platform's HintManager: a hint prints its text.
package com.intellij.codeInsight.hint

import com.intellij.openapi.editor.Editor

class HintManager {
    fun showErrorHint(editor: Editor, text: String) = println("[hint] $text")

    companion object {
        private val instance = HintManager()

        @JvmStatic
        fun getInstance(): HintManager = instance
    }
}
