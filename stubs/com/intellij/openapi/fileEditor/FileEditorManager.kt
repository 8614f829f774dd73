// Stand-in for the IntelliJ Platform's FileEditorManager, OpenFileDescriptor and FileEditorManagerListener:
// one editor an open file, and the listeners told of opening and closing through the project's message bus.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import java.util.concurrent.ConcurrentHashMap

class OpenFileDescriptor(val project: Project, val file: VirtualFile, val offset: Int)

interface FileEditorManagerListener {
    fun fileOpened(source: FileEditorManager, file: VirtualFile) {}
    fun fileClosed(source: FileEditorManager, file: VirtualFile) {}

    companion object {
        @JvmField val FILE_EDITOR_MANAGER = Topic(FileEditorManagerListener::class.java)
    }
}

class FileEditorManager(private val project: Project) {
    private val editors = ConcurrentHashMap<VirtualFile, Editor>()

    /**
     * This stub ignores focusEditor, whereas the platform moves focus to the editor when it is
     * true.
     */
    fun openTextEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): Editor? {
        val file = descriptor.file
        val document = FileDocumentManager.getInstance().getDocument(file) ?: return null
        var opened = false
        val editor = editors.getOrPut(file) { opened = true; Editor(document, project) }
        if (opened) project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file)
        editor.caretModel.moveToOffset(descriptor.offset)
        return editor
    }

    fun closeFile(file: VirtualFile) {
        if (editors.remove(file) != null) {
            project.messageBus.syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
    }
}
