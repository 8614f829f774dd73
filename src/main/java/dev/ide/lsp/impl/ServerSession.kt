package dev.ide.lsp.impl

import com.google.gson.JsonArray
import dev.j_a.ide.lsp.api.SuspendingIdeLanguageServer
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import org.eclipse.lsp4j.PartialResultParams
import org.eclipse.lsp4j.WorkDoneProgressCancelParams
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

/** A session with any server. */
typealias LanguageServerSession = ServerSession<out LanguageServer>

/** Receives the partial results that arrive through `$/progress` for one request's token. */
class PartialResultHandler(
  val coroutineScope: CoroutineScope,
  private val onResult: suspend (JsonArray) -> Unit,
  private val onFailure: suspend () -> Unit,
) {
  suspend fun handle(partialResult: JsonArray) = onResult(partialResult)
  suspend fun onError() = onFailure()
}

/** A connection to one running server, through which every call to it goes. */
class ServerSession<T : LanguageServer>(
  val server: SuspendingLanguageServer<T>,
  val coroutineScope: CoroutineScope,
  private val tokens: IntWorkDoneSequence = IntWorkDoneSequence(),
) {
  val partialResultHandlers = ConcurrentHashMap<Either<String, Int>, PartialResultHandler>()

  /** Tells the server that the user cancelled its progress [token] (`window/workDoneProgress/cancel`). */
  suspend fun sendToServer(token: Either<String, Int>) = invoke { it.languageServer().cancelProgress(WorkDoneProgressCancelParams(token)) }

  @Suppress("UNCHECKED_CAST")
  suspend fun <R> invokeWithResult(block: suspend (SuspendingIdeLanguageServer) -> R): R =
    ServerInvokeBridgeLambda(block, this).call() as R

  suspend fun invoke(block: suspend (SuspendingIdeLanguageServer) -> Any?) = ServerInvokeLambda(block, this).call()

  /** Sends the raw lsp4j request that [mapper] makes and returns the answer. */
  suspend fun request(requestParam: Any?, mapper: (LanguageServer) -> CompletableFuture<*>): Any? =
    ServerRequestLambda(this, requestParam, mapper).call()

  /**
   * Runs [function], which sends a request with [params], while the partial results of its token go to [channel];
   * the channel is closed when the request ends.
   */
  suspend fun requestWithPartialResults(
    params: PartialResultParams,
    channel: Channel<JsonArray>,
    function: suspend (PartialResultParams) -> Unit,
  ) {
    val token = params.partialResultToken ?: tokens.next().also { params.partialResultToken = it }
    partialResultHandlers[token] = PartialResultHandler(coroutineScope, { channel.send(it) }, { channel.close() })
    try {
      PartialResultSender(function, params, channel)()
      channel.close()
    } finally {
      partialResultHandlers.remove(token)
    }
  }
}
