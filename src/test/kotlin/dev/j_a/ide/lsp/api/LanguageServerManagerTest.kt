/*
 * Tests LanguageServerManager's document syncing and shutdown against a TestServer reached over an
 * in-process lsp4j connection. The server subclass logs didOpen, didChange and didClose in calls,
 * and a hand-made IdeLanguageClient keeps the managed URIs in a set. Notifications arrive on lsp4j
 * threads, so awaitCalls polls calls until enough entries are there before the assertions run.
 */
package dev.j_a.ide.lsp.api

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.TestServer
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence
import dev.j_a.ide.lsp.registerRunning
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.eclipse.lsp4j.DidChangeTextDocumentParams
import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LanguageServerManagerTest {
  @TempDir
  lateinit var folder: Path

  private val project by lazy { Project(folder.toString()) }
  private val manager by lazy { LanguageServerManager.getInstance(project) }
  private val server = object : TestServer() {
    override fun didOpen(params: DidOpenTextDocumentParams) { calls += "open ${params.textDocument.languageId} ${params.textDocument.text}" }
    // single() makes the test fail if a change arrives as more than one content change.
    override fun didChange(params: DidChangeTextDocumentParams) { calls += "change ${params.textDocument.version} ${params.contentChanges.single().text}" }
    override fun didClose(params: DidCloseTextDocumentParams) { calls += "close" }
  }

  /** The documents that the client manages, as `IdeLspClient` keeps them. */
  private val client = object : IdeLanguageClient {
    val managed = mutableSetOf<DocumentUri>()
    override val workDoneSequence = IntWorkDoneSequence()
    override fun isManaged(uri: DocumentUri) = uri in managed
    override fun manage(file: VirtualFile) = managed.add(DocumentUri.of(file))
    override fun unmanage(uri: DocumentUri) = managed.remove(uri)
    override fun cancelProgress(token: Either<String, Int>) {}
  }

  /**
   * Polls every 10 ms. withTimeout throws after 5000 ms, so a missing call fails the test and does
   * not hang it.
   */
  private fun awaitCalls(count: Int) = runBlocking { withTimeout(5000) { while (server.calls.size < count) delay(10) } }

  @Test
  fun `an open document is synced with the server until it is closed`() {
    registerRunning(project, server, ServerCapabilities())
    // Puts this client on the handle that registerRunning added, so the test can inspect the
    // managed set.
    manager.handles.single().client = client
    val path = folder.resolve("a.txt").also { Files.writeString(it, "one") }
    val file = VirtualFile(path)
    val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 0), true)!!
    assertTrue(client.isManaged(DocumentUri.of(file)))

    // The expected log shows this edit as version 1, the first change after the open.
    editor.document.replaceString(0, 3, "two")
    FileEditorManager.getInstance(project).closeFile(file)
    // This edit comes after the close, and the expected log has no second change, so it must not
    // reach the server.
    editor.document.replaceString(0, 3, "three")
    awaitCalls(3)
    assertEquals(listOf("open plaintext one", "change 1 two", "close"), server.calls)
    assertFalse(client.isManaged(DocumentUri.of(file)))
  }

  @Test
  fun `stopping the servers sends shutdown, then exit`() {
    registerRunning(project, server, ServerCapabilities())
    // runBlocking waits for the suspend call, but the server receives its messages asynchronously,
    // so awaitCalls is still needed.
    runBlocking { manager.stopServers() }
    awaitCalls(2)
    assertEquals(listOf("shutdown", "exit"), server.calls)
    // An always-true filter shows that no configuration is left after stopping.
    assertTrue(manager.findServerConfigurations { true }.isEmpty())
  }
}
