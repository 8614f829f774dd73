/*
 * Names the protocol capabilities that the library checks in a client's lsp4j ClientCapabilities,
 * each as a predicate paired with a readable name. A feature counts as declared only where its
 * predicate finds the capability present; any missing parent object on the way counts as
 * undeclared.
 */
package dev.j_a.ide.lsp.api.clientCapabilities

import org.eclipse.lsp4j.ClientCapabilities

/** A part of the protocol that the client may declare in its capabilities. */
class ClientFeature(private val name: String, private val declared: (ClientCapabilities) -> Boolean) {
  fun isDeclaredBy(capabilities: ClientCapabilities): Boolean = declared(capabilities)

  /**
   * Gives the capability path the feature was built with.
   */
  override fun toString(): String = name
}

/**
 * Lets a check read as `feature in capabilities`, delegating to the feature's predicate.
 */
operator fun ClientCapabilities.contains(feature: ClientFeature): Boolean = feature.isDeclaredBy(this)

/** The client features that the library checks. */
object ClientFeatures {
  object Window {
    val workDoneProgressCreate = ClientFeature("window.workDoneProgress") { it.window?.workDoneProgress == true }
  }

  object TextDocument {
    /**
     * Declared only where the client lists at least one code action kind; a null or empty value
     * set counts as undeclared, since comparing the safe-call chain with true turns null into
     * false.
     */
    val optimizeImportsCodeAction = ClientFeature("textDocument.codeAction.codeActionLiteralSupport") {
      it.textDocument?.codeAction?.codeActionLiteralSupport?.codeActionKind?.valueSet?.isNotEmpty() == true
    }
    /**
     * These count as declared whenever the capability object is present, whatever its contents.
     */
    val rename = ClientFeature("textDocument.rename") { it.textDocument?.rename != null }
    val linkedEditingRanges = ClientFeature("textDocument.linkedEditingRange") { it.textDocument?.linkedEditingRange != null }
    val foldingRange = ClientFeature("textDocument.foldingRange") { it.textDocument?.foldingRange != null }
    val formatting = ClientFeature("textDocument.formatting") { it.textDocument?.formatting != null }
    val rangeFormatting = ClientFeature("textDocument.rangeFormatting") { it.textDocument?.rangeFormatting != null }
  }
}
