/*
 * Acts as a project service that owns the server handles and keeps open documents in sync with the
 * servers. It subscribes itself to file editor events. Opening a file sends didOpen with the full
 * text to each running server whose descriptor accepts it, then adds a document listener that
 * sends the whole text with a rising version on each change. Closing removes the listener and the
 * version and sends didClose. Changes and closes go only to clients that report the URI as
 * managed. Each notification is started in the caller's thread, so one document's notifications
 * leave in order.
 */
package dev.j_a.ide.lsp.api

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import dev.ide.lsp.impl.ServerHandle
import dev.ide.lsp.impl.ServerLauncher
import dev.ide.lsp.impl.ServersStartSuspend
import dev.ide.lsp.impl.ServersStopSuspend
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.uri.DocumentUri
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.eclipse.lsp4j.DidChangeTextDocumentParams
import org.eclipse.lsp4j.DidCloseTextDocumentParams
import org.eclipse.lsp4j.DidOpenTextDocumentParams
import org.eclipse.lsp4j.TextDocumentContentChangeEvent
import org.eclipse.lsp4j.TextDocumentItem
import org.eclipse.lsp4j.VersionedTextDocumentIdentifier
import org.eclipse.lsp4j.services.LanguageServer
import org.eclipse.lsp4j.services.TextDocumentService

/** The project's language servers: starts and stops them, and keeps the open documents in sync with them. */
class LanguageServerManager(private val project: Project) : FileEditorManagerListener {
  private val launcher = ServerLauncher(project)
  /**
   * A copy-on-write list lets document events iterate while servers are being started or stopped.
   */
  internal val handles = CopyOnWriteArrayList<ServerHandle<LanguageServer>>()
  /**
   * Each open URI has one version counter shared by all servers, reset to 0 on each open.
   */
  private val versions = ConcurrentHashMap<DocumentUri, AtomicInteger>()
  /**
   * Keeps the listener per file so that it can be removed on close or replaced on reopen.
   */
  private val documentListeners = ConcurrentHashMap<VirtualFile, DocumentListener>()

  init {
    // Registers this manager for open and close events on the project's message bus.
    project.messageBus.connect().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, this)
  }

  /** The configurations of the running servers that [filter] accepts. */
  fun findServerConfigurations(filter: (LanguageServerConfiguration<*>) -> Boolean): List<LanguageServerConfiguration<*>> =
    handles.mapNotNull { it.configuration }.filter(filter)

  @Suppress("UNCHECKED_CAST")
  suspend fun startServers(descriptors: List<LanguageServerDescriptor<*>>) {
    // The unchecked cast lets descriptors of any server interface share one handle type.
    val started = descriptors.map { ServerHandle(it as LanguageServerDescriptor<LanguageServer>) }
    // Handles are visible before they start, but with a null configuration they are skipped by
    // lookups and fileOpened until initialize completes.
    handles.addAll(started)
    ServersStartSuspend(launcher, started)()
  }

  suspend fun stopServers() {
    // A snapshot, so handles added while stopping are neither stopped nor removed.
    val stopped = handles.toList()
    ServersStopSuspend(launcher, stopped)()
    // Handles are removed only after stopping returns; if it throws, they stay in the list.
    handles.removeAll(stopped)
  }

  override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
    // A file with no document is not synced.
    val document = FileDocumentManager.getInstance().getDocument(file) ?: return
    // Only servers that have finished initialize and whose descriptor accepts the file are told.
    val servers = handles.filter { it.configuration != null && it.descriptor.isSupported(file) }
    if (servers.isEmpty()) return
    val uri = DocumentUri.of(file)
    versions[uri] = AtomicInteger()
    for (handle in servers) {
      // didOpen carries version 0 and the descriptor's language id; the first edit then sends
      // version 1.
      val item = TextDocumentItem(uri.uri, handle.descriptor.languageId(file), 0, document.text)
      notify(handle) { it.didOpen(DidOpenTextDocumentParams(item)) }
      // The client manages the file only after didOpen has been sent.
      handle.client?.manage(file)
    }
    val listener = object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) = changed(uri, event.document)
    }
    // put returns the listener of an earlier open, which is detached so that the document keeps a
    // single listener.
    documentListeners.put(file, listener)?.let(document::removeDocumentListener)
    document.addDocumentListener(listener)
  }

  private fun changed(uri: DocumentUri, document: Document) {
    // A URI without a counter, because it was closed or never opened, sends nothing. After an
    // open, three edits send versions 1, 2 and 3.
    val version = versions[uri]?.incrementAndGet() ?: return
    // Full-text sync: one change event holding the whole document and no range.
    val change = TextDocumentContentChangeEvent(document.text)
    for (handle in handles) {
      if (handle.client?.isManaged(uri) != true) continue
      notify(handle) { it.didChange(DidChangeTextDocumentParams(VersionedTextDocumentIdentifier(uri.uri, version), listOf(change))) }
    }
  }

  override fun fileClosed(source: FileEditorManager, file: VirtualFile) {
    val uri = DocumentUri.of(file)
    // The listener is detached before didClose, so no change can follow the close.
    documentListeners.remove(file)?.let { FileDocumentManager.getInstance().getDocument(file)?.removeDocumentListener(it) }
    versions.remove(uri)
    for (handle in handles) {
      if (handle.client?.isManaged(uri) != true) continue
      notify(handle) { it.didClose(DidCloseTextDocumentParams(uri.asIdentifier())) }
      // The client stops managing the URI after didClose is sent.
      handle.client?.unmanage(uri)
    }
  }

  /** Sends a notification at once, so that the notifications of a document keep their order. */
  private fun notify(handle: ServerHandle<LanguageServer>, notification: (TextDocumentService) -> Unit) {
    // A handle without a session gets no notification.
    val session = handle.session ?: return
    // UNDISPATCHED runs the coroutine in the calling thread up to its first suspension, so
    // invocations begin in the order of the calls.
    session.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
      session.invoke { notification(it.languageServer().textDocumentService) }
    }
  }

  companion object {
    /**
     * The manager is the project's service instance, so every caller shares the same handles and
     * versions.
     */
    @JvmStatic
    fun getInstance(project: Project): LanguageServerManager = project.getService(LanguageServerManager::class.java)
  }
}
