/*
 * Answers a server's window/showDocument request. An external URI is handed to the browser and
 * counts as shown. Otherwise the file is looked up by URL and opened in an editor, and the
 * requested selection, if any, is applied. A file that cannot be found or opened gives false.
 */
package dev.ide.lsp.impl

import com.intellij.ide.BrowserUtil
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import dev.j_a.ide.lsp.positionEncoding.rangeToTextRange
import org.eclipse.lsp4j.ShowDocumentParams
import org.eclipse.lsp4j.ShowDocumentResult

/** Shows the document that a server asks for: in the browser where it is external, else in an editor with the selection. */
class ShowDocument(private val params: ShowDocumentParams, private val project: Project) {
  fun execute(): ShowDocumentResult {
    if (params.external == true) {
      BrowserUtil.browse(params.uri)
      return ShowDocumentResult(true)
    }
    // A URI with no virtual file is reported as not shown.
    val file = VirtualFileManager.getInstance().findFileByUrl(params.uri) ?: return ShowDocumentResult(false)
    // The editor takes focus only when takeFocus is true; null counts as false.
    val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 0), params.takeFocus == true)
      ?: return ShowDocumentResult(false)
    params.selection?.let { selection ->
      val range = rangeToTextRange(PositionEncoding.UTF_16, editor.document, selection)
      // The caret is placed at the start, and then the selection covers the whole range.
      editor.caretModel.moveToOffset(range.startOffset)
      editor.selectionModel.setSelection(range.startOffset, range.endOffset)
    }
    return ShowDocumentResult(true)
  }
}
