// Stand-in for the IntelliJ Platform's CodeStyle with its indent options (the platform's defaults).
package com.intellij.application.options

import com.intellij.psi.PsiFile

object CodeStyle {
    class IndentOptions {
        @JvmField var TAB_SIZE = 4
        @JvmField var USE_TAB_CHARACTER = false
    }

    @JvmStatic
    fun getIndentOptions(file: PsiFile) = IndentOptions()
}
