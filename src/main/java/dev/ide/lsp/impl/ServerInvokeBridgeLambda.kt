package dev.ide.lsp.impl

import dev.j_a.ide.lsp.api.SuspendingIdeLanguageServer

/**
 * Runs the given block against the session's server and returns its result.
 */
internal class ServerInvokeBridgeLambda(
    private val block: suspend (SuspendingIdeLanguageServer) -> Any?,
    private val session: LanguageServerSession,
) {
    suspend fun call(): Any? = block(session.server)
}
