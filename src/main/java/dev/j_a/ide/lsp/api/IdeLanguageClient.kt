package dev.j_a.ide.lsp.api

import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer

/** A server's client in the IDE: the documents it manages and its progress. */
interface IdeLanguageClient {
  val workDoneSequence: IntWorkDoneSequence

  fun isManaged(uri: DocumentUri): Boolean
  fun manage(file: VirtualFile): Boolean
  fun unmanage(uri: DocumentUri): Boolean
  fun cancelProgress(token: Either<String, Int>)
}

/** A suspending server of any lsp4j interface. */
typealias SuspendingIdeLanguageServer = SuspendingLanguageServer<out LanguageServer>
