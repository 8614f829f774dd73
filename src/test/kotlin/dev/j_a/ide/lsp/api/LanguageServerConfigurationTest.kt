/*
 * Tests how LanguageServerConfiguration.isSupported decides whether a file, a server feature and a
 * client feature go together, and how the import optimizer picks configurations. A helper builds
 * each configuration on a shared DefaultServerCapabilitiesStore and overwrites the store's static
 * capabilities each time. The cases cover static capabilities limited by TestDescriptor's .txt
 * rule, dynamic registrations whose document selector narrows the files, a client that does not
 * declare the feature, and a search across two registered servers.
 */
package dev.j_a.ide.lsp.api

import com.google.gson.JsonParser
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import dev.editor.ide.lsp.features.formatting.LanguageServerImportOptimizerUtil
import dev.ide.lsp.impl.ServerSession
import dev.j_a.ide.lsp.DefaultServerCapabilitiesStore
import dev.j_a.ide.lsp.TestDescriptor
import dev.j_a.ide.lsp.TestServer
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import dev.j_a.ide.lsp.kotlin.services.SuspendingLanguageServer
import dev.j_a.ide.lsp.registerRunning
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.CodeActionCapabilities
import org.eclipse.lsp4j.CodeActionKindCapabilities
import org.eclipse.lsp4j.CodeActionLiteralSupportCapabilities
import org.eclipse.lsp4j.CodeActionOptions
import org.eclipse.lsp4j.FoldingRangeCapabilities
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.Registration
import org.eclipse.lsp4j.RenameCapabilities
import org.eclipse.lsp4j.RenameOptions
import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.TextDocumentClientCapabilities
import org.eclipse.lsp4j.Unregistration
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class LanguageServerConfigurationTest {
  @TempDir
  lateinit var folder: Path

  private val txt by lazy { VirtualFile(folder.resolve("a.txt")) }
  private val md by lazy { VirtualFile(folder.resolve("a.md")) }
  private val otherTxt by lazy { VirtualFile(folder.resolve("b.txt")) }
  /**
   * One store serves each test instance. The dynamic-registration test changes it after building
   * the configuration and expects the configuration to see the change.
   */
  private val store = DefaultServerCapabilitiesStore()

  /**
   * The session wraps a TestServer directly, with no pipe or launcher between them, and the client
   * capabilities hold only the text document part.
   */
  private fun configuration(capabilities: ServerCapabilities, text: TextDocumentClientCapabilities) =
    LanguageServerConfiguration(
      Project(folder.toString()), TestDescriptor, InitializeResult(capabilities), store.apply { staticCapabilities = capabilities },
      ClientCapabilities(null, text, null),
      ServerSession<LanguageServer>(SuspendingLanguageServer(TestServer()), CoroutineScope(Dispatchers.Default)),
    )

  @Test
  fun `a static capability is supported for the descriptor's files, and narrowed by its options`() {
    val client = TextDocumentClientCapabilities().apply { rename = RenameCapabilities() }
    val plain = configuration(ServerCapabilities().apply { renameProvider = Either.forLeft(true) }, client)
    assertTrue(plain.isSupported(txt, ServerFeatures.TextDocument.rename, ClientFeatures.TextDocument.rename))
    // a.md differs from a.txt only in its name ending, which TestDescriptor.isSupported checks.
    assertFalse(plain.isSupported(md, ServerFeatures.TextDocument.rename, ClientFeatures.TextDocument.rename))
    // A plain true renameProvider grants rename but not prepareRename. The next configuration,
    // built with RenameOptions(true), turns prepareRename on. The client feature passed here is
    // null.
    assertFalse(plain.isSupported(txt, ServerFeatures.TextDocument.prepareRename, null))
    val prepared = configuration(ServerCapabilities().apply { renameProvider = Either.forRight(RenameOptions(true)) }, client)
    assertTrue(prepared.isSupported(txt, ServerFeatures.TextDocument.prepareRename, null))
  }

  @Test
  fun `a dynamic registration takes the files of its document selector until it is unregistered`() {
    val client = TextDocumentClientCapabilities().apply { foldingRange = FoldingRangeCapabilities() }
    val configuration = configuration(ServerCapabilities(), client)
    val feature = ServerFeatures.TextDocument.foldingRange
    assertFalse(configuration.isSupported(txt, feature, ClientFeatures.TextDocument.foldingRange))

    // The selector asks for both the plaintext language, which TestDescriptor.languageId gives
    // every file, and the name pattern. b.txt has the language but not the name, so the check
    // rejects it.
    val options = JsonParser.parseString("""{"documentSelector": [{"language": "plaintext", "pattern": "**/a.txt"}]}""")
    // The registration id "1" is the key that unregister uses below to remove this registration.
    store.register(Registration("1", feature.method, options))
    assertTrue(configuration.isSupported(txt, feature, ClientFeatures.TextDocument.foldingRange))
    assertFalse(configuration.isSupported(otherTxt, feature, ClientFeatures.TextDocument.foldingRange))

    store.unregister(Unregistration("1", feature.method))
    assertFalse(configuration.isSupported(txt, feature, ClientFeatures.TextDocument.foldingRange))
  }

  @Test
  fun `a feature the client does not declare is not supported`() {
    // The server offers rename, but these client capabilities leave rename null, so the check
    // fails.
    val configuration = configuration(ServerCapabilities().apply { renameProvider = Either.forLeft(true) }, TextDocumentClientCapabilities())
    assertFalse(configuration.isSupported(txt, ServerFeatures.TextDocument.rename, ClientFeatures.TextDocument.rename))
  }

  @Test
  fun `the import optimizer finds the servers that offer organize-imports code actions`() {
    val project = Project(folder.toString())
    val client = ClientCapabilities(null, TextDocumentClientCapabilities().apply {
      // LSP code action kinds are hierarchical, so a client that declares "source" covers
      // source.organizeImports.
      codeAction = CodeActionCapabilities(CodeActionLiteralSupportCapabilities(CodeActionKindCapabilities(listOf("source"))), true)
    }, null)
    val organizing = ServerCapabilities().apply { codeActionProvider = Either.forRight(CodeActionOptions(listOf("source.organizeImports"))) }
    val found = registerRunning(project, TestServer(), organizing, client)
    // A second running server, with no code actions. The expected list holds only the first
    // configuration.
    registerRunning(project, TestServer(), ServerCapabilities(), client)
    // The PsiFile ties the project to a.txt, the file the search is made for.
    assertEquals(listOf(found), LanguageServerImportOptimizerUtil.findSupportedServerConfigurations(PsiFile(project, txt)))
  }
}
