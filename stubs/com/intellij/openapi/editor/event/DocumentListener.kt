// Stand-in for the IntelliJ Platform's DocumentListener and DocumentEvent.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Document

class DocumentEvent(val document: Document)

interface DocumentListener {
    fun documentChanged(event: DocumentEvent) {}
}
