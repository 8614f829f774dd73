package dev.ide.lsp.impl

import org.eclipse.lsp4j.services.LanguageServer
import java.util.concurrent.CompletableFuture

/**
 * Sends a request through the session's server. The mapper is applied to the
 * session's current language server, not to the one handed to the callback.
 */
internal class ServerRequestLambda(
    private val session: LanguageServerSession,
    private val requestParam: Any?,
    private val mapper: (LanguageServer) -> CompletableFuture<*>,
) {
    suspend fun call(): Any? = session.server.invokeRequest(requestParam) {
        mapper(session.server.languageServer())
    }
}
