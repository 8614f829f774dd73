package dev.j_a.ide.lsp.api.serverCapabilities

import org.eclipse.lsp4j.CodeActionRegistrationOptions
import org.eclipse.lsp4j.DocumentFormattingRegistrationOptions
import org.eclipse.lsp4j.DocumentRangeFormattingRegistrationOptions
import org.eclipse.lsp4j.FoldingRangeProviderOptions
import org.eclipse.lsp4j.LinkedEditingRangeRegistrationOptions
import org.eclipse.lsp4j.Registration
import org.eclipse.lsp4j.RenameOptions
import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.Unregistration

/**
 * A server feature: its LSP [method], its value in the static [ServerCapabilities], and the class of its options,
 * which a static value or a registration's `registerOptions` is read into. [accepts] narrows the feature by its options.
 */
class ServerFeature<O : Any>(
  val method: String,
  val optionsClass: Class<O>,
  val staticValue: (ServerCapabilities) -> Any?,
  val accepts: (O) -> Boolean = { true },
)

/** The server features that the library uses. */
object ServerFeatures {
  object TextDocument {
    val codeAction = ServerFeature("textDocument/codeAction", CodeActionRegistrationOptions::class.java, { it.codeActionProvider })
    val rename = ServerFeature("textDocument/rename", RenameOptions::class.java, { it.renameProvider })
    val prepareRename = ServerFeature("textDocument/rename", RenameOptions::class.java, { it.renameProvider }) {
      it.prepareProvider == true
    }
    val linkedEditingRange = ServerFeature(
      "textDocument/linkedEditingRange", LinkedEditingRangeRegistrationOptions::class.java, { it.linkedEditingRangeProvider },
    )
    val foldingRange = ServerFeature("textDocument/foldingRange", FoldingRangeProviderOptions::class.java, { it.foldingRangeProvider })
    val formatting = ServerFeature(
      "textDocument/formatting", DocumentFormattingRegistrationOptions::class.java, { it.documentFormattingProvider },
    )
    val rangeFormatting = ServerFeature(
      "textDocument/rangeFormatting", DocumentRangeFormattingRegistrationOptions::class.java, { it.documentRangeFormattingProvider },
    )
  }
}

/** A server's capabilities: the static ones from `initialize` and those it registers later. */
interface ServerCapabilitiesStore {
  var staticCapabilities: ServerCapabilities?

  fun register(registration: Registration)
  fun unregister(unregistration: Unregistration)

  /** The current registrations of a method. */
  fun registrations(method: String): List<Registration>
}
