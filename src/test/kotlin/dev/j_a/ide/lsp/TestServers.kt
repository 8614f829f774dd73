/*
 * Provides the fixtures that connect the plugin's session and manager types to a real lsp4j
 * connection in this process. TestServer accepts every notification and records shutdown and exit
 * in calls. TestDescriptor claims .txt files. connect joins a server and a client through two
 * in-memory pipes. registerRunning builds a configuration over such a session and adds a handle to
 * the project's LanguageServerManager, so the code under test finds it as a running server.
 */
package dev.j_a.ide.lsp

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import dev.ide.lsp.impl.ServerHandle
import dev.ide.lsp.impl.ServerSession
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import java.nio.channels.Channels
import java.nio.channels.Pipe
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.DidChangeConfigurationParams
import org.eclipse.lsp4j.DidChangeTextDocumentParams
import org.eclipse.lsp4j.DidChangeWatchedFilesParams
import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.DidSaveTextDocumentParams
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.launch.LSPLauncher
import org.eclipse.lsp4j.services.LanguageClient
import org.eclipse.lsp4j.services.LanguageServer
import org.eclipse.lsp4j.services.TextDocumentService
import org.eclipse.lsp4j.services.WorkspaceService

/** A test's own language server; the tests override the requests they need and read [calls]. */
open class TestServer : LanguageServer, TextDocumentService, WorkspaceService {
  /**
   * A thread-safe list, because lsp4j delivers messages on its own listener threads while the test
   * thread reads the list.
   */
  val calls = CopyOnWriteArrayList<String>()

  override fun initialize(params: InitializeParams) = CompletableFuture.completedFuture(InitializeResult(ServerCapabilities()))
  /**
   * Records shutdown before returning the already-completed future, so the entry comes ahead of
   * any later exit.
   */
  override fun shutdown(): CompletableFuture<Any> = CompletableFuture.completedFuture<Any>(null).also { calls += "shutdown" }
  override fun exit() { calls += "exit" }
  /**
   * The server acts as both of its services, so a test subclass only overrides the handlers it
   * needs, such as didOpen.
   */
  override fun getTextDocumentService() = this
  override fun getWorkspaceService() = this
  override fun didOpen(params: DidOpenTextDocumentParams) {}
  override fun didChange(params: DidChangeTextDocumentParams) {}
  override fun didClose(params: DidCloseTextDocumentParams) {}
  override fun didSave(params: DidSaveTextDocumentParams) {}
  override fun didChangeConfiguration(params: DidChangeConfigurationParams) {}
  override fun didChangeWatchedFiles(params: DidChangeWatchedFilesParams) {}
}

/** Serves `.txt` files as plain text. */
object TestDescriptor : LanguageServerDescriptor<LanguageServer>("test") {
  /**
   * Throws if called, because the tests start their servers in process through connect and never
   * from a command line.
   */
  override fun createCommandLine(project: Project): List<String> = error("started in process")
  override val serverInterface = LanguageServer::class.java
  /**
   * Only the ending of the file name decides, so a.txt matches and a.md does not. The
   * configuration tests rely on this.
   */
  override fun isSupported(file: VirtualFile) = file.name.endsWith(".txt")
  override fun languageId(file: VirtualFile) = "plaintext"
}

private object TestClient : LanguageClient {
  override fun telemetryEvent(`object`: Any?) {}
  override fun publishDiagnostics(diagnostics: PublishDiagnosticsParams) {}
  override fun showMessage(messageParams: MessageParams) {}
  /**
   * Returns a future that is never completed, so no message request from the server gets an
   * answer.
   */
  override fun showMessageRequest(requestParams: ShowMessageRequestParams) = CompletableFuture<MessageActionItem>()
  override fun logMessage(message: MessageParams) {}
}

/** A session with [server] over an lsp4j connection in this process. */
fun connect(server: TestServer): ServerSession<LanguageServer> {
  // One pipe for each direction: the server reads toServer and writes toClient, and the client
  // does the reverse.
  val toServer = Pipe.open()
  val toClient = Pipe.open()
  LSPLauncher.createServerLauncher(server, Channels.newInputStream(toServer.source()), Channels.newOutputStream(toClient.sink()))
    .startListening()
  val launcher = LSPLauncher.createClientLauncher(
    TestClient, Channels.newInputStream(toClient.source()), Channels.newOutputStream(toServer.sink()),
  )
  launcher.startListening()
  // Only the client launcher's remote proxy reaches the session. The SupervisorJob keeps one
  // failed child coroutine from cancelling the others.
  return ServerSession(SuspendingLanguageServer(launcher.remoteProxy), CoroutineScope(SupervisorJob() + Dispatchers.Default))
}

/** Registers [server] with the project's manager as a running server, as the launcher does after `initialize`. */
fun registerRunning(
  project: Project,
  server: TestServer,
  capabilities: ServerCapabilities,
  clientCapabilities: ClientCapabilities = ClientCapabilities(),
): LanguageServerConfiguration<LanguageServer> {
  val session = connect(server)
  // The same capabilities go into the store as static capabilities and into the InitializeResult
  // passed to the configuration.
  val store = DefaultServerCapabilitiesStore().apply { staticCapabilities = capabilities }
  val configuration = LanguageServerConfiguration(project, TestDescriptor, InitializeResult(capabilities), store, clientCapabilities, session)
  // The also block fills session and configuration before += adds the handle, so the handles list
  // never holds a half-built handle.
  LanguageServerManager.getInstance(project).handles += ServerHandle(TestDescriptor).also {
    it.session = session
    it.configuration = configuration
  }
  return configuration
}
