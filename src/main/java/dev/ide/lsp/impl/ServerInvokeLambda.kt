package dev.ide.lsp.impl

import dev.j_a.ide.lsp.api.SuspendingIdeLanguageServer

/**
 * Runs the given block against the session's server and discards its result.
 */
internal class ServerInvokeLambda(
    private val block: suspend (SuspendingIdeLanguageServer) -> Any?,
    private val session: LanguageServerSession,
) {
    suspend fun call() {
        block(session.server)
    }
}
