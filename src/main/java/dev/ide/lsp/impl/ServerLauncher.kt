/*
 * Runs each server as a child process that speaks JSON-RPC over its standard input and output.
 * startServers fills in a ServerHandle step by step (process, client, session, and finally
 * configuration) and performs the initialize handshake; stopServers takes these apart again. The
 * configuration is set last on start and cleared first on stop, so code that filters handles by
 * configuration sees only servers that have completed initialize.
 */
package dev.ide.lsp.impl

import com.intellij.openapi.project.Project
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import dev.j_a.ide.lsp.kotlin.services.adapters.LanguageClientAdapter
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.eclipse.lsp4j.InitializeParams
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.InitializedParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

/** Starts the servers of a project as processes spoken to over their standard streams, and stops them. */
class ServerLauncher(private val project: Project) {
  suspend fun startServers(handles: List<ServerHandle<LanguageServer>>) {
    // Servers start one after another, each initialize awaited before the next process starts; an
    // exception ends the loop and leaves the later handles unstarted.
    for (handle in handles) {
      val descriptor = handle.descriptor
      // One token sequence is given to both the client and the session, so their tokens come from
      // the same counter.
      val tokens = IntWorkDoneSequence()
      val clientCapabilities = ClientCapabilitiesFactory.createClientCapabilities()
      val client = IdeLspClient(project, descriptor, tokens, clientCapabilities)
      // The working directory is the project base path, or this process's own directory when it is
      // null; the server's stderr goes to this process's stderr.
      val process = ProcessBuilder(descriptor.createCommandLine(project))
        .directory(project.basePath?.let(::File))
        .redirectError(ProcessBuilder.Redirect.INHERIT)
        .start()
      handle.process = process
      handle.client = client
      // With SupervisorJob, one failing child coroutine does not cancel the others; the scope is
      // cancelled in stopServers.
      val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
      val launcher = Launcher.Builder<LanguageServer>()
        .setLocalService(LanguageClientAdapter(client, scope))
        .setRemoteInterface(descriptor.serverInterface)
        .setInput(process.inputStream)
        .setOutput(process.outputStream)
        .create()
      // Listening starts before any request, so replies from the server can be read.
      launcher.startListening()
      val session = ServerSession(SuspendingLanguageServer(launcher.remoteProxy), scope, tokens)
      handle.session = session
      client.setServer(session)

      // rootUri is the first workspace folder's URI, or null when there are no folders.
      val folders = client.fetchWorkspaceFolders()
      val params = InitializeParams().apply {
        processId = ProcessHandle.current().pid().toInt()
        rootUri = folders.firstOrNull()?.uri
        workspaceFolders = folders
        capabilities = clientCapabilities
      }
      // The raw reply is cast, so a reply that is not an InitializeResult fails with a
      // ClassCastException.
      val result = session.request(params) { it.initialize(params) } as InitializeResult
      // The initialized notification is sent only after the initialize reply arrives.
      session.server.languageServer().initialized(InitializedParams())
      // Static capabilities are stored before the configuration that reads them is built.
      client.serverCapabilities.staticCapabilities = result.capabilities
      val configuration = LanguageServerConfiguration(project, descriptor, result, client.serverCapabilities, clientCapabilities, session)
      client.setConfiguration(configuration)
      handle.configuration = configuration
    }
  }

  /**
   * Clearing the configuration first hides the server from lookups before the shutdown request.
   * The shutdown reply is awaited, exit is sent, and the session scope is cancelled. The process
   * then gets 5 seconds to end before it is destroyed, and the client's progress indicators are
   * disposed.
   */
  suspend fun stopServers(handles: List<ServerHandle<LanguageServer>>) {
    for (handle in handles) {
      handle.configuration = null
      handle.session?.let { session ->
        session.request(null) { it.shutdown() }
        session.server.languageServer().exit()
        session.coroutineScope.cancel()
      }
      handle.process?.let { process ->
        if (!process.waitFor(5, TimeUnit.SECONDS)) process.destroy()
      }
      (handle.client as? IdeLspClient)?.disposeProgressManager()
    }
  }
}
