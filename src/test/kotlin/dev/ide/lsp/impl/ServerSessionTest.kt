package dev.ide.lsp.impl

import com.google.gson.JsonArray
import dev.j_a.ide.lsp.TestServer
import dev.j_a.ide.lsp.connect
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.eclipse.lsp4j.Hover
import org.eclipse.lsp4j.HoverParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.MarkupContent
import org.eclipse.lsp4j.ReferenceParams
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ServerSessionTest {
  private val pendingHover = CompletableFuture<CompletableFuture<Hover>>()
  private val server = object : TestServer() {
    override fun hover(params: HoverParams): CompletableFuture<Hover> {
      if (params.position.line == 0) return CompletableFuture.completedFuture(Hover(MarkupContent("plaintext", "answer")))
      return CompletableFuture<Hover>().also { pendingHover.complete(it) }
    }

    override fun references(params: ReferenceParams): CompletableFuture<List<Location>> =
      CompletableFuture.failedFuture(ResponseErrorException(ResponseError(ResponseErrorCode.InternalError, "failed", null)))
  }
  private val session = connect(server)

  private fun hover(line: Int) = HoverParams().apply {
    textDocument = org.eclipse.lsp4j.TextDocumentIdentifier("file:///a.txt")
    position = org.eclipse.lsp4j.Position(line, 0)
  }

  @Test
  fun `a raw request returns the server's answer`() = runBlocking {
    val params = hover(0)
    val answer = session.request(params) { it.textDocumentService.hover(params) } as Hover
    assertEquals("answer", answer.contents.right.value)
  }

  @Test
  fun `a cancelled caller cancels the request on the server`() = runBlocking {
    val params = hover(1)
    val caller = launch(Dispatchers.Default) { session.request(params) { it.textDocumentService.hover(params) } }
    // Waiting here makes sure the request has reached the server before the caller is cancelled,
    // so there is something to cancel.
    val onServer = pendingHover.get(5, TimeUnit.SECONDS)
    caller.cancel()
    // Awaiting a cancelled future throws, which runCatching absorbs; the timeout fails the test if
    // the cancellation never reaches the server.
    withTimeout(5000) { runCatching { onServer.await() } }
    assertTrue(onServer.isCancelled)
  }

  @Test
  fun `a failed request with partial results closes the channel and rethrows`() {
    val channel = Channel<JsonArray>()
    val params = ReferenceParams()
    assertThrows(ResponseErrorException::class.java) {
      runBlocking {
        session.requestWithPartialResults(params, channel) { session.server.languageServer().textDocumentService.references(params).await() }
      }
    }
    // Besides rethrowing the server's error, the session must close the result channel and drop
    // the request's partial-result handler.
    assertTrue(channel.isClosedForSend)
    assertTrue(session.partialResultHandlers.isEmpty())
  }
}
