// Stand-in for the IntelliJ Platform's TextRange.
package com.intellij.openapi.util

data class TextRange(val startOffset: Int, val endOffset: Int) {
    fun subSequence(text: CharSequence): CharSequence = text.subSequence(startOffset, endOffset)
}
