package dev.ide.lsp.impl

import dev.j_a.ide.lsp.api.IdeLanguageClient
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import org.eclipse.lsp4j.services.LanguageServer

/** One server of a descriptor; it is running while it has a [configuration]. */
class ServerHandle<T : LanguageServer>(val descriptor: LanguageServerDescriptor<T>) {
  var process: Process? = null
  var client: IdeLanguageClient? = null
  var session: ServerSession<T>? = null
  var configuration: LanguageServerConfiguration<T>? = null
}
