/*
 * Represents one initialized server and decides whether a feature is available for a file, and
 * with which options. The decision combines the descriptor's file test, the client capabilities,
 * the static capabilities from initialize and the dynamic registrations, and static capabilities
 * are checked before registrations. It also carries the negotiated position encoding and sends
 * requests through the server's session.
 */
package dev.j_a.ide.lsp.api

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import dev.ide.lsp.impl.ServerSession
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeature
import dev.j_a.ide.lsp.api.clientCapabilities.contains
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.serverCapabilities.ServerCapabilitiesStore
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeature
import dev.j_a.ide.lsp.positionEncoding.PositionEncoding
import java.nio.file.FileSystems
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.DocumentFilter
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.jsonrpc.json.MessageJsonHandler
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

/** One initialized server: what it answered to `initialize`, what it supports for a file, and its requests. */
class LanguageServerConfiguration<T : LanguageServer> internal constructor(
  val project: Project,
  val descriptor: LanguageServerDescriptor<T>,
  initializeResult: InitializeResult,
  private val capabilities: ServerCapabilitiesStore,
  private val clientCapabilities: ClientCapabilities,
  internal val session: ServerSession<T>,
) {
  /**
   * Read from the descriptor on each access.
   */
  val id: String get() = descriptor.id
  val serverInfo = initializeResult.serverInfo
  /**
   * Fixed from the initialize reply; null is passed when the reply has no capabilities.
   */
  val positionEncoding = PositionEncoding.of(initializeResult.capabilities?.positionEncoding)

  fun isSupported(file: VirtualFile, serverFeature: ServerFeature<*>, clientFeature: ClientFeature?): Boolean =
    getValueIfSupported(file, serverFeature, clientFeature) != null

  /**
   * The feature's options, from the static capabilities or from a registration whose document selector takes [file];
   * null when the descriptor does not serve [file], the client lacks [clientFeature] or the server lacks the feature.
   */
  fun <O : Any> getValueIfSupported(file: VirtualFile, serverFeature: ServerFeature<O>, clientFeature: ClientFeature?): O? {
    // The descriptor check comes first, so a file the descriptor rejects is unsupported even when
    // a registration would select it.
    if (!descriptor.isSupported(file)) return null
    if (clientFeature != null && clientFeature !in clientCapabilities) return null
    // staticValue extracts the raw value, optionsOf normalizes it, and accepts filters it; an
    // accepted static value is returned without looking at registrations.
    capabilities.staticCapabilities?.let(serverFeature.staticValue)?.let { optionsOf(it, serverFeature.optionsClass) }
      ?.takeIf(serverFeature.accepts)?.let { return it }
    // Registrations of the feature's method are tried in store order, and null registerOptions
    // counts as true; the first accepted options win.
    return capabilities.registrations(serverFeature.method).asSequence()
      .filter { selects(it.registerOptions, file) }
      .mapNotNull { optionsOf(it.registerOptions ?: true, serverFeature.optionsClass) }
      .firstOrNull(serverFeature.accepts)
  }

  @Suppress("UNCHECKED_CAST")
  suspend fun <R> sendRequestAsync(block: suspend (T) -> R): R = session.invokeWithResult { block(it.languageServer() as T) }

  private fun <O : Any> optionsOf(value: Any, optionsClass: Class<O>): O? =
    when (val options = if (value is Either<*, *>) value.get() else value) {
      null, false -> null
      true -> optionsClass.getDeclaredConstructor().newInstance()
      else -> gson.fromJson(gson.toJsonTree(options), optionsClass)
    }

  private fun selects(registerOptions: Any?, file: VirtualFile): Boolean {
    // The selector is read from the JSON form of the options; a missing or non-array selector
    // matches every file.
    val selector = registerOptions?.let { gson.toJsonTree(it) }?.takeIf { it.isJsonObject }?.asJsonObject?.get("documentSelector")
    if (selector == null || !selector.isJsonArray) return true
    // One matching filter in the selector is enough.
    return selector.asJsonArray.any { gson.fromJson(it, DocumentFilter::class.java).matches(file) }
  }

  private fun DocumentFilter.matches(file: VirtualFile): Boolean =
    (language == null || language == descriptor.languageId(file)) && (scheme == null || scheme == "file") &&
      (pattern == null || FileSystems.getDefault().getPathMatcher("glob:$pattern").matches(file.toNioPath()))

  private companion object {
    // This is the Gson that lsp4j configures for its messages, so options convert the same way as
    // on the wire.
    val gson = MessageJsonHandler(emptyMap()).gson
  }
}
