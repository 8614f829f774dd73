/*
 * Finds the language server configurations that can optimize imports in a PSI file. The manager
 * filters its configurations through a check that asks each one, via getValueIfSupported, for
 * code-action registration options for the file. A configuration passes only if one of those
 * options' advertised kinds starts with the required prefix.
 */
package dev.editor.ide.lsp.features.formatting

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import org.eclipse.lsp4j.CodeActionRegistrationOptions

object LanguageServerImportOptimizerUtil {
  fun findSupportedServerConfigurations(file: PsiFile): Collection<LanguageServerConfiguration<*>> {
    // A PSI file with no backing virtual file yields an empty list, so no server is checked.
    val virtualFile = file.virtualFile ?: return emptyList()
    val project = file.project

    return LanguageServerManager.getInstance(project).findServerConfigurations { configuration ->
      supportsOptimizeImports(virtualFile, configuration)
    }
  }

  private fun supportsOptimizeImports(
    file: VirtualFile,
    configuration: LanguageServerConfiguration<*>,
  ): Boolean {
    val options: CodeActionRegistrationOptions? = configuration.getValueIfSupported(
      file,
      ServerFeatures.TextDocument.codeAction,
      ClientFeatures.TextDocument.optimizeImportsCodeAction,
    )

    // Null options or a null kinds list count as unsupported instead of failing.
    return options?.codeActionKinds?.any { it.startsWith(OPTIMIZE_IMPORTS_PREFIX) } ?: false
  }

  private const val OPTIMIZE_IMPORTS_PREFIX = ""
}
