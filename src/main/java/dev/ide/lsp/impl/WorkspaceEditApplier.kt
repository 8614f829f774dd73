/*
 * Applies a WorkspaceEdit in either of its shapes. When documentChanges is present, the changes
 * map is ignored; otherwise each URI's edits in changes are applied. Text edits go to the IDE
 * document of the file found by URL. File operations act directly on disk through java.nio after
 * all documents are saved. The public applyTextEdits overload also serves formatting, on a
 * document that belongs to no file.
 */
package dev.ide.lsp.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFileManager
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import dev.j_a.ide.lsp.positionEncoding.rangeToTextRange
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import org.eclipse.lsp4j.CreateFile
import org.eclipse.lsp4j.DeleteFile
import org.eclipse.lsp4j.RenameFile
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.WorkspaceEdit

/** Applies a server's workspace edit: text edits on the IDE's documents, and files created, renamed or deleted. */
object WorkspaceEditApplier {
  fun applyEdit(positionEncoding: PositionEncoding, edit: WorkspaceEdit) {
    val documentChanges = edit.documentChanges
    // documentChanges takes precedence; changes is read only when documentChanges is null.
    if (documentChanges == null) {
      edit.changes?.forEach { (uri, edits) -> applyTextEdits(positionEncoding, uri, edits) }
      return
    }
    for (change in documentChanges) {
      if (change.isLeft) {
        applyTextEdits(positionEncoding, change.left.textDocument.uri, change.left.edits)
        continue
      }
      // All documents are saved before each file operation, so unsaved text is on disk before
      // files are created, moved or deleted.
      FileDocumentManager.getInstance().saveAllDocuments()
      when (val operation = change.right) {
        is CreateFile -> {
          val path = path(operation.uri)
          // An existing file is kept unless overwrite is set, in which case Files.write truncates
          // it to an empty file.
          if (Files.exists(path) && operation.options?.overwrite != true) continue
          Files.createDirectories(path.parent)
          Files.write(path, ByteArray(0))
        }
        is RenameFile -> {
          val target = path(operation.newUri)
          if (Files.exists(target) && operation.options?.overwrite != true) continue
          // Parent directories of the target are created first.
          Files.createDirectories(target.parent)
          Files.move(path(operation.oldUri), target, StandardCopyOption.REPLACE_EXISTING)
        }
        is DeleteFile -> {
          val path = path(operation.uri)
          if (operation.options?.recursive == true && Files.isDirectory(path)) {
            Files.walk(path).use { files -> files.sorted(Comparator.reverseOrder()).forEach(Files::delete) }
          } else {
            Files.deleteIfExists(path)
          }
        }
      }
    }
  }

  /**
   * Path.of(URI) accepts only URIs of a file system provider, such as file: URIs.
   */
  private fun path(uri: String): Path = Path.of(URI(uri))

  private fun applyTextEdits(positionEncoding: PositionEncoding, uri: String, edits: List<TextEdit>) {
    // A URI without a file or document fails with IllegalStateException.
    val file = VirtualFileManager.getInstance().findFileByUrl(uri) ?: error("No file for $uri")
    val document = FileDocumentManager.getInstance().getDocument(file) ?: error("No document for $uri")
    applyTextEdits(positionEncoding, document, edits)
  }

  /** Applies [edits], whose ranges all refer to the text before the first of them, from the last one back. */
  fun applyTextEdits(positionEncoding: PositionEncoding, document: Document, edits: List<TextEdit>) {
    // All ranges are converted before any change and then applied from the highest start down, so
    // earlier offsets stay valid. With edits 5-8 → "x" and 20-22 → "yy", 20-22 goes first;
    // applying 5-8 first would shift 20 to 18.
    edits.map { rangeToTextRange(positionEncoding, document, it.range) to it.newText }
      .sortedByDescending { it.first.startOffset }
      .forEach { (range, text) -> document.replaceString(range.startOffset, range.endOffset, text) }
  }
}
