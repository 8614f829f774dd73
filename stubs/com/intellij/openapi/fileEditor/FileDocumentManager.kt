// Stand-in for the IntelliJ Platform's FileDocumentManager: one document a file, read from disk on first request.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Document
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap

class FileDocumentManager {
    private val documents = ConcurrentHashMap<VirtualFile, Document>()

    fun getDocument(file: VirtualFile): Document? {
        val path = file.toNioPath()
        if (!Files.isRegularFile(path)) return null
        return documents.getOrPut(file) { Document(Files.readString(path), Files.isWritable(path)) }
    }

    /**
     * This stub writes every cached document whose file exists, whereas the platform saves only
     * unsaved ones.
     */
    fun saveAllDocuments() = documents.forEach { (file, document) ->
        if (Files.exists(file.toNioPath())) Files.writeString(file.toNioPath(), document.text)
    }

    companion object {
        private val instance = FileDocumentManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
