package dev.j_a.ide.lsp.api.descriptor

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.api.descriptor.customization.ClientCustomization
import java.nio.file.Files
import java.nio.file.Path
import org.eclipse.lsp4j.ConfigurationItem
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Describes one language server: how it is started, which files it serves, and how the client behaves towards it.
 * The library's caller subclasses it.
 */
abstract class LanguageServerDescriptor<T : LanguageServer>(val id: String) {
  /** The server's command line, started with the project's base folder as its working folder. */
  abstract fun createCommandLine(project: Project): List<String>

  /** The lsp4j interface of the server's proxy. */
  abstract val serverInterface: Class<T>

  abstract fun isSupported(file: VirtualFile): Boolean

  /** The LSP language id of [file]. */
  abstract fun languageId(file: VirtualFile): String

  open val serverSupport = ServerSupport(Logger.getInstance("LanguageServer.$id"))
  open val clientCustomization = ClientCustomization()
  open val workspaceFolders = WorkspaceFolders()
  open val clientConfiguration = ClientConfiguration(emptyMap())

  /** What the library needs of the server's side, such as its log. */
  class ServerSupport(val logger: Logger)

  /** The workspace folders of a project: by default its base folder. */
  open class WorkspaceFolders {
    open fun findWorkspaceFolders(project: Project): List<VirtualFile> =
      listOfNotNull(project.basePath?.let { Path.of(it).toAbsolutePath().normalize() }?.takeIf { Files.isDirectory(it) }?.let(::VirtualFile))
  }

  /** The settings that the server asks for through `workspace/configuration`, as nested maps. */
  open class ClientConfiguration(private val settings: Map<String, Any?>) {
    /** The value at the item's dotted section, all settings for no section, null where absent. */
    open fun getConfigurationValue(item: ConfigurationItem): Any? {
      val section = item.section ?: return settings
      return section.split('.').fold<String, Any?>(settings) { value, key -> (value as? Map<*, *>)?.get(key) }
    }
  }
}
