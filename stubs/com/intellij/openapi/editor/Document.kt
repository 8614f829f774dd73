// Stand-in for the IntelliJ Platform's Document and ReadOnlyModificationException: text with lines and listeners.
package com.intellij.openapi.editor

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import java.util.concurrent.CopyOnWriteArrayList

class Document(text: String, private val writable: Boolean = true) {
    private val buffer = StringBuilder(text)
    private val listeners = CopyOnWriteArrayList<DocumentListener>()

    val text: String get() = buffer.toString()
    val charsSequence: CharSequence get() = text
    val textLength: Int get() = buffer.length
    val lineCount: Int get() = buffer.count { it == '\n' } + 1

    fun getLineNumber(offset: Int): Int = (0 until offset).count { buffer[it] == '\n' }

    fun getLineStartOffset(line: Int): Int {
        var offset = 0
        repeat(line) { offset = buffer.indexOf("\n", offset) + 1 }
        return offset
    }

    fun getLineEndOffset(line: Int): Int =
        buffer.indexOf("\n", getLineStartOffset(line)).let { if (it < 0) buffer.length else it }

    /**
     * The platform requires a write action and sends beforeDocumentChange plus an event with
     * offsets and fragments. This stub checks no lock, and its event holds only the document.
     */
    fun replaceString(startOffset: Int, endOffset: Int, s: CharSequence) {
        if (!writable) throw ReadOnlyModificationException(this)
        buffer.replace(startOffset, endOffset, s.toString())
        listeners.forEach { it.documentChanged(DocumentEvent(this)) }
    }

    fun setText(text: CharSequence) = replaceString(0, buffer.length, text)

    fun addDocumentListener(listener: DocumentListener) = listeners.add(listener)
    fun removeDocumentListener(listener: DocumentListener) = listeners.remove(listener)
}

class ReadOnlyModificationException(val document: Document) : RuntimeException("The document is read-only")
