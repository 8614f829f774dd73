package dev.j_a.ide.lsp.features.rename.linkedEditingRange

import com.intellij.refactoring.rename.api.RenameTarget
import dev.j_a.ide.lsp.api.uri.DocumentUri
import org.eclipse.lsp4j.LinkedEditingRanges

/** The ranges that a server links at [offset] of a document, renamed together in place. */
class LinkedEditingRangeTarget(
  private val initialName: String,
  val uri: DocumentUri,
  val offset: Int,
  val serverId: String,
  val ranges: LinkedEditingRanges,
) : RenameTarget {
  override val targetName: String get() = initialName
}
