package dev.j_a.ide.lsp.api.uri

import com.intellij.openapi.vfs.VirtualFile
import java.net.URI
import java.nio.file.Path
import org.eclipse.lsp4j.TextDocumentIdentifier

/** The URI of a document as the language servers know it; `file:` URIs are normalized, so equal files are equal. */
@ConsistentCopyVisibility
data class DocumentUri private constructor(val uri: String) {
  fun asIdentifier(): TextDocumentIdentifier = TextDocumentIdentifier(uri)

  override fun toString(): String = uri

  companion object {
    @JvmStatic
    fun of(file: VirtualFile): DocumentUri = DocumentUri(file.toNioPath().toAbsolutePath().normalize().toUri().toString())

    @JvmStatic
    fun of(uri: String): DocumentUri {
      val parsed = URI(uri)
      return if (parsed.scheme == "file") DocumentUri(Path.of(parsed).normalize().toUri().toString()) else DocumentUri(uri)
    }
  }
}
