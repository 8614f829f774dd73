/*
 * Runs one language server against a single file from the command line and prints what the IDE
 * features make of it. The descriptor is built from the arguments, and the project's
 * LanguageServerManager starts the server before the file is opened, because fileOpened only syncs
 * documents with servers that already have a configuration. The features then run in a fixed order
 * on the same editor document: folding, formatting, rename at the caret, and the import-optimizer
 * lookup. The final text is printed after all of them. Servers are stopped in the finally block,
 * whether the steps succeed or not.
 */
package dev.j_a.ide.lsp.example

import com.intellij.formatting.service.FormattingContext
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import dev.editor.ide.lsp.features.folding.LanguageServerFoldingBuilder
import dev.editor.ide.lsp.features.formatting.LanguageServerFormattingService
import dev.editor.ide.lsp.features.formatting.LanguageServerImportOptimizerUtil
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.features.rename.LanguageServerRenamerFactory
import java.nio.file.Path
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.eclipse.lsp4j.services.LanguageServer

/** A stdio server of the files that share the example file's extension. */
class ExampleDescriptor(private val commandLine: List<String>, private val extension: String) :
    LanguageServerDescriptor<LanguageServer>(commandLine.first()) {
    /**
     * The server is launched with the arguments that follow the file path, unchanged; the project
     * is not used.
     */
    override fun createCommandLine(project: Project) = commandLine
    override val serverInterface = LanguageServer::class.java
    /**
     * Suffix test with a leading dot: extension "kt" accepts "Main.kt" but not "Mainkt". A file
     * name with no dot becomes its own extension, so "Makefile" would need to end in ".Makefile"
     * and is not accepted.
     */
    override fun isSupported(file: VirtualFile) = file.name.endsWith(".$extension")

    /**
     * Only "ts" and "js" are mapped to other language ids; any other extension, such as "py", is
     * sent as the id itself.
     */
    override fun languageId(file: VirtualFile) = when (extension) {
        "ts" -> "typescript"
        "js" -> "javascript"
        else -> extension
    }
}

/** Plays the IDE's part: `Example <file> <server command line...>`. */
fun main(args: Array<String>) {
    // At least the file and one word of the server command are required; otherwise the process
    // exits with status 2.
    if (args.size < 2) {
        System.err.println("usage: <file> <language server command line...>")
        exitProcess(2)
    }
    // Made absolute and normalized so that its parent, used as the project's base path, is the
    // file's real directory.
    val path = Path.of(args[0]).toAbsolutePath().normalize()
    val file = VirtualFile(path)
    val project = Project(path.parent.toString())
    val manager = LanguageServerManager.getInstance(project)
    // The extension is taken after the last dot, so "types.d.ts" gives "ts".
    val descriptor = ExampleDescriptor(args.drop(1), path.fileName.toString().substringAfterLast('.'))
    try {
        // Returns only after every given server has answered initialize, so the steps below find
        // configured servers.
        runBlocking { manager.startServers(listOf(descriptor)) }
        // Opening at offset 0 with focus; the !! turns a missing editor into an exception, which
        // the finally block still follows with stopServers.
        val editor = FileEditorManager.getInstance(project).openTextEditor(OpenFileDescriptor(project, file, 0), true)!!
        val psiFile = PsiFile(project, file)
        // Folding runs on the whole file with quick set to false.
        val folds = LanguageServerFoldingBuilder().buildFoldRegions(psiFile, editor.document, false)
        // Each region is printed as start-end followed by its placeholder.
        println("folding: " + folds.joinToString { "${it.range.startOffset}-${it.range.endOffset} ${it.placeholderText}" })
        // Formatting is done on the editor's own document before the caret is placed.
        LanguageServerFormattingService().formatDocument(editor.document, emptyList(), FormattingContext(psiFile))
        // indexOfFirst gives -1 when the text has no letter, and coerceAtLeast turns that into
        // offset 0.
        editor.caretModel.moveToOffset(editor.document.text.indexOfFirst { it.isLetter() }.coerceAtLeast(0))
        // Answers only the project, editor and file keys, matched by key name; any other id yields
        // null.
        val dataContext = DataContext { id ->
            mapOf(CommonDataKeys.PROJECT.name to project, CommonDataKeys.EDITOR.name to editor, CommonDataKeys.VIRTUAL_FILE.name to file)[id]
        }
        // Renamers are created and run on the EDT dispatcher, and every renamer returned performs
        // its rename.
        runBlocking(Dispatchers.EDT) { LanguageServerRenamerFactory().createRenamers(dataContext).forEach { it.performRename() } }
        // Prints the ids of the configurations that the import optimizer would use for this file.
        println("optimize imports: " + LanguageServerImportOptimizerUtil.findSupportedServerConfigurations(psiFile).map { it.id })
        // The printed text includes the formatting and rename edits applied above.
        println(editor.document.text)
        // The file is closed while the servers are still running, before the finally block stops
        // them.
        FileEditorManager.getInstance(project).closeFile(file)
    } catch (e: ExceptionInInitializerError) {
        // Only this error is caught and printed with its cause; any other exception propagates
        // once the finally block has run.
        System.err.println("stopped: a class with an empty string table could not be loaded: $e, caused by ${e.cause}")
    } finally {
        // Stops every handle the manager holds, including handles whose start failed partway.
        runBlocking { manager.stopServers() }
    }
}
