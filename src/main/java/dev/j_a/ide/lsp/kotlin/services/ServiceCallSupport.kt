package dev.j_a.ide.lsp.kotlin.services

import java.util.concurrent.CompletableFuture

/** Sends lsp4j requests from coroutines. */
interface ServiceCallSupport {
  /** Sends the request that [call] makes and awaits its answer; cancelling the caller cancels the request. */
  suspend fun invokeRequest(requestParam: Any?, call: () -> CompletableFuture<*>): Any?
}
