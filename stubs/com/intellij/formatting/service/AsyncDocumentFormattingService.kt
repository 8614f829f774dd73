// Stand-in for the IntelliJ Platform's AsyncDocumentFormattingService, AsyncFormattingRequest and
// FormattingContext: the host's formatDocument runs the service's task and puts the text it hands back
// into the document.
package com.intellij.formatting.service

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

class FormattingContext(val containingFile: PsiFile)

interface AsyncFormattingRequest {
    val documentText: String
    val context: FormattingContext
    val formattingRanges: List<TextRange>

    fun onTextReady(updatedText: String?)
    fun onError(title: String, message: String)
}

abstract class AsyncDocumentFormattingService {
    interface FormattingTask : Runnable {
        fun cancel(): Boolean
    }

    abstract fun canFormat(file: PsiFile): Boolean
    protected abstract fun createFormattingTask(formattingRequest: AsyncFormattingRequest): FormattingTask?

    fun formatDocument(document: Document, formattingRanges: List<TextRange>, formattingContext: FormattingContext) {
        val request = object : AsyncFormattingRequest {
            override val documentText = document.text
            override val context = formattingContext
            override val formattingRanges = formattingRanges

            override fun onTextReady(updatedText: String?) {
                if (updatedText != null) document.setText(updatedText)
            }

            override fun onError(title: String, message: String) = println("[formatting error] $title: $message")
        }
        // This stub runs the task at once on the caller's thread and prints errors. The platform
        // runs the task in the background and reports errors in a notification.
        createFormattingTask(request)?.run()
    }
}
