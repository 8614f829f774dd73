/*
 * Checks that WorkspaceEditApplier.applyEdit writes workspace edits into files under a temporary
 * folder. One test uses a map of plain text edits for one file. The other uses a list of document
 * changes that mixes a text edit with create, rename and delete operations. Each test writes its
 * files to disk, builds lsp4j edit objects through the helpers, applies them with UTF-16
 * positions, and reads the result back through FileDocumentManager or the file system.
 */
package dev.ide.lsp.impl

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import java.nio.file.Files
import java.nio.file.Path
import org.eclipse.lsp4j.CreateFile
import org.eclipse.lsp4j.DeleteFile
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.RenameFile
import org.eclipse.lsp4j.TextDocumentEdit
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class WorkspaceEditApplierTest {
  @TempDir
  lateinit var folder: Path

  /**
   * Writes the text to disk and returns the path, so a document read later for this file starts
   * from this content.
   */
  private fun file(name: String, text: String): Path = folder.resolve(name).also { Files.writeString(it, text) }
  private fun uri(path: Path) = path.toUri().toString()
  private fun text(path: Path) = FileDocumentManager.getInstance().getDocument(VirtualFile(path))!!.text
  /**
   * Builds a single-line edit from character columns, with the end excluded. For example, edit(0,
   * 4, 5, "value") replaces only the x in "let x = 1".
   */
  private fun edit(line: Int, start: Int, end: Int, text: String) = TextEdit(Range(Position(line, start), Position(line, end)), text)

  @Test
  fun `two edits in one document both refer to the original text`() {
    val a = file("a.txt", "let x = 1\nlet y = x\n")
    val edits = listOf(edit(0, 4, 5, "value"), edit(1, 8, 9, "value"))
    WorkspaceEditApplier.applyEdit(PositionEncoding.UTF_16, WorkspaceEdit(mapOf(uri(a) to edits)))
    assertEquals("let value = 1\nlet y = value\n", text(a))
  }

  @Test
  fun `document changes edit text, create, rename and delete files`() {
    val a = file("a.txt", "old\n")
    val gone = file("gone.txt", "")
    val created = folder.resolve("new/b.txt")
    val renamed = folder.resolve("c.txt")
    // The order matters: the file is created before it is renamed, and the new/ folder does not
    // exist yet, so the assertions expect CreateFile to make it and the rename to leave nothing at
    // the created path.
    val changes = listOf<Either<TextDocumentEdit, org.eclipse.lsp4j.ResourceOperation>>(
      Either.forLeft(TextDocumentEdit(VersionedTextDocumentIdentifier(uri(a), 1), listOf(edit(0, 0, 3, "new")))),
      Either.forRight(CreateFile(uri(created))),
      Either.forRight(RenameFile(uri(created), uri(renamed))),
      Either.forRight(DeleteFile(uri(gone))),
    )
    WorkspaceEditApplier.applyEdit(PositionEncoding.UTF_16, WorkspaceEdit(changes))
    assertEquals("new\n", text(a))
    assertTrue(Files.exists(renamed))
    assertFalse(Files.exists(created))
    assertFalse(Files.exists(gone))
  }
}
