/*
 * Renames the symbol at the caret by delegating to the language servers that support the current
 * file. The interactive path first asks servers with linked-editing-range support for ranges at
 * the caret, and it starts an in-place rename on the first non-empty answer. Otherwise it tries
 * the rename-capable servers, consulting prepareRename where it is supported to find the text to
 * rename, and applies the returned workspace edit inside a write command. Requests run as
 * coroutines under a modal progress, with offset conversions in read actions and UI work on the
 * EDT. User-facing strings come from a companion table filled in its initializer and decoded
 * lazily by id.
 */
package dev.j_a.ide.lsp.features.rename

import com.intellij.codeInsight.hint.HintManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ReadOnlyModificationException
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.refactoring.RefactoringBundle
import com.intellij.refactoring.rename.Renamer
import com.intellij.refactoring.rename.inplace.inplaceRename
import com.intellij.util.concurrency.ThreadingAssertions
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerManager
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport
import dev.j_a.ide.lsp.api.features.rename.TestableRenamer
import dev.j_a.ide.lsp.api.markup.MarkupEscaping
import dev.j_a.ide.lsp.api.serverCapabilities.ServerFeatures
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.features.rename.linkedEditingRange.LinkedEditingRangeTarget
import dev.ide.lsp.impl.WorkspaceEditApplier
import dev.j_a.ide.lsp.positionEncoding.rangeToTextRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext
import org.eclipse.lsp4j.LinkedEditingRangeParams
import org.eclipse.lsp4j.LinkedEditingRanges
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.PrepareRenameDefaultBehavior
import org.eclipse.lsp4j.PrepareRenameParams
import org.eclipse.lsp4j.PrepareRenameResult
import org.eclipse.lsp4j.Range
import org.eclipse.lsp4j.RenameParams
import org.eclipse.lsp4j.TextDocumentIdentifier
import org.eclipse.lsp4j.WorkspaceEdit
import org.eclipse.lsp4j.jsonrpc.ResponseErrorException
import org.eclipse.lsp4j.jsonrpc.messages.Either3
import java.util.concurrent.CancellationException

/** Renamer which performs the rename through the language servers attached to the current file. */
@Suppress("MagicNumber")
class LanguageServerChoosingRenamer(private val dataContext: DataContext) : Renamer, TestableRenamer, DumbAware {

    /**
     * The bundle key is looked up by id; 32612 xor 0x7f6c gives slot 8 of the string table.
     */
    override fun getPresentableText(): String =
        LanguageServerMessageBundle.i18n(decodeString(32612, -23648))

    /**
     * Must be called on the EDT, and it returns silently when the data context lacks a project,
     * editor or file. The caret offset is read here, before the modal progress starts, so the
     * background work uses the position from when the rename was invoked.
     */
    override fun performRename() {
        ThreadingAssertions.assertEventDispatchThread()
        val project = CommonDataKeys.PROJECT.getData(dataContext) ?: return
        val editor = CommonDataKeys.EDITOR.getData(dataContext) ?: return
        val file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext) ?: return
        val document = editor.document
        val offset = editor.caretModel.offset
        val uri = DocumentUri.of(file)
        // Blocks the EDT behind a modal progress dialog while the suspend body talks to the
        // servers.
        runWithModalProgressBlocking(
            project,
            LanguageServerMessageBundle.i18n(decodeString(32614, 27738))
        ) {
            // linked editing ranges are preferred, the rename request of the servers is the fallback
            if (!renameWithLinkedEditingRanges(project, uri, file, editor, document, offset)) {
                // Reached only when no linked-editing server returned a non-empty set of ranges
                // for the caret position.
                performInteractiveLanguageServerRename(project, file, editor, offset, uri)
            }
        }
    }

    /**
     * Test-only overload that sends the given name directly, with no linked-editing or
     * prepareRename step. Only servers that support rename in both their server features and the
     * client features are asked.
     */
    override fun performRename(newName: String) {
        assert(ApplicationManager.getApplication().isUnitTestMode) {
            decodeString(32622, -7610)
        }
        ThreadingAssertions.assertEventDispatchThread()
        val project = CommonDataKeys.PROJECT.getData(dataContext) ?: return
        val editor = CommonDataKeys.EDITOR.getData(dataContext) ?: return
        val file = CommonDataKeys.VIRTUAL_FILE.getData(dataContext) ?: return
        val document = editor.document
        val offset = editor.caretModel.offset
        val uri = DocumentUri.of(file)
        val configurations = LanguageServerManager.getInstance(project)
            .findServerConfigurations { config ->
                config.isSupported(
                    file,
                    ServerFeatures.TextDocument.rename,
                    ClientFeatures.TextDocument.rename
                )
            }
        // With no supporting server, nothing is sent and no progress is shown.
        if (configurations.isEmpty()) return
        runWithModalProgressBlocking(
            project,
            LanguageServerMessageBundle.i18n(decodeString(32615, 28194))
        ) {
            val textDocument = uri.asIdentifier()
            for (configuration in configurations) {
                // The position is recomputed for each server because each one converts offsets
                // with its own position encoding.
                val position = readAction { offsetToDocumentPosition(configuration, document, offset) }
                // A false result means a read-only or response error was already reported to the
                // user, so the next server is tried; the first success ends the loop.
                if (sendRenameRequest(configuration, textDocument, position, newName)) break
            }
        }
    }

    /**
     * Tries each rename-capable server in order and stops at the first that accepts the position.
     * If none accepts, an error hint appears at the editor. It carries the server's error message
     * if one was thrown, otherwise a generic wrong-caret-position message.
     */
    private suspend fun performInteractiveLanguageServerRename(
        project: Project,
        virtualFile: VirtualFile,
        editor: Editor,
        editorOffset: Int,
        fileUri: DocumentUri
    ) {
        val servers = LanguageServerManager.getInstance(project)
            .findServerConfigurations { config ->
                config.isSupported(
                    virtualFile,
                    ServerFeatures.TextDocument.rename,
                    ClientFeatures.TextDocument.rename
                )
            }
        // Stays null when every server declined without throwing; the generic hint is then used.
        var lastError: ResponseErrorException? = null
        // The catch wraps the whole loop, so the first ResponseErrorException, for example from
        // prepareRename, also skips every remaining server.
        try {
            val textDocument = fileUri.asIdentifier()
            for (server in servers) {
                if (performInteractiveLanguageServerRename(project, server, editor, editorOffset, virtualFile, textDocument)) return
            }
        } catch (e: ResponseErrorException) {
            lastError = e
        }
        // Hints are UI, so they are shown from the EDT.
        withContext(Dispatchers.EDT) {
            val message = lastError?.message
                ?: RefactoringBundle.message("error.wrong.caret.position.symbol.to.refactor")
            HintManager.getInstance().showErrorHint(editor, message)
        }
    }

    /**
     * Returns false when this server declines the caret position, so the caller moves on to the
     * next server. It returns true once a rename request has been sent, whatever that request's
     * outcome, because the result of sendRenameRequest is ignored here.
     */
    private suspend fun performInteractiveLanguageServerRename(
        project: Project,
        configuration: LanguageServerConfiguration<*>,
        editor: Editor,
        editorOffset: Int,
        virtualFile: VirtualFile,
        documentIdentifier: TextDocumentIdentifier
    ): Boolean {
        // The offset is converted with this server's position encoding, inside a read action.
        val position = readAction { offsetToEditorPosition(configuration, editor, editorOffset) }
        // Only the server capability is checked here; no client feature is required for
        // prepareRename.
        val prepareSupported = configuration.isSupported(virtualFile, ServerFeatures.TextDocument.prepareRename, null)
        val response = if (prepareSupported) {
            configuration.sendRequestAsync {
                it.textDocumentService.prepareRename(PrepareRenameParams(documentIdentifier, position)).await()
            }
        } else {
            null
        }
        // a server which supports prepareRename and answers with null rejects the rename at this position
        if (prepareSupported && response == null) return false
        // The text of the range chosen from the prepareRename answer is passed on as the name for
        // the rename request. A null result, such as a default-behavior answer that is false,
        // counts as a refusal.
        val newName = readAction { findRenameTargetText(editor, response, configuration, editorOffset) }
            ?: return false
        withContext(Dispatchers.EDT) {
            sendRenameRequest(configuration, documentIdentifier, position, newName)
        }
        return true
    }

    /**
     * Sends textDocument/rename and applies the returned edit. It returns true on success,
     * including when the server answers with no edit, in which case nothing is applied. It returns
     * false after reporting a read-only or server error as a notification in the rename-error
     * message group.
     */
    @Suppress("TooGenericExceptionCaught", "ReturnCount")
    internal suspend fun sendRenameRequest(
        server: LanguageServerConfiguration<*>,
        textDocument: TextDocumentIdentifier,
        position: Position,
        newName: String
    ): Boolean = try {
        server.sendRequestAsync {
            it.textDocumentService.rename(RenameParams(textDocument, position, newName)).await()
        }?.let { workspaceEdit ->
            val operationName = RefactoringBundle.message(decodeString(32618, 3916))
            // Applies the edit inside one named write command, so the whole rename becomes a
            // single undoable step.
            writeCommandAction(server.project, operationName) {
                applyWorkspaceEdit(server, workspaceEdit)
            }
        }
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: ReadOnlyModificationException) {
        server.descriptor.clientCustomization.windowUserInterfaceSupport
            .getMessageGroup(ClientWindowUserInterfaceSupport.LanguageServerMessageGroupType.RenameError)
            .createNotification(
                LanguageServerMessageBundle.i18n(decodeString(32621, 19933)),
                LanguageServerMessageBundle.i18n(decodeString(32620, -1798)),
                NotificationType.ERROR
            )
            .notify(server.project)
        false
    } catch (e: ResponseErrorException) {
        // When the server supplied a message, the text includes the error code and the message.
        // The message is HTML-escaped because it becomes notification content. Without a message,
        // a generic text is used instead.
        val errorMessage = e.responseError?.message?.let {
            LanguageServerMessageBundle.i18n(
                decodeString(32619, -5786),
                e.responseError.code, MarkupEscaping.escapeForHtml(e.responseError.message)
            )
        } ?: LanguageServerMessageBundle.i18n(decodeString(32617, -20770))
        server.descriptor.clientCustomization.windowUserInterfaceSupport
            .getMessageGroup(ClientWindowUserInterfaceSupport.LanguageServerMessageGroupType.RenameError)
            .createNotification(
                LanguageServerMessageBundle.i18n(decodeString(32616, 6637)),
                errorMessage,
                NotificationType.ERROR
            )
            .notify(server.project)
        false
    }

    /**
     * Asks each linked-editing-capable server in turn for ranges at the caret. It returns true as
     * soon as one answers with at least one range, after starting an in-place rename over those
     * ranges. It returns false when every server answers null or with an empty list.
     */
    private suspend fun renameWithLinkedEditingRanges(
        project: Project,
        fileUri: DocumentUri,
        virtualFile: VirtualFile,
        editor: Editor,
        document: Document,
        fileOffset: Int
    ): Boolean {
        val configurations = LanguageServerManager.getInstance(project)
            .findServerConfigurations { config ->
                config.isSupported(
                    virtualFile,
                    ServerFeatures.TextDocument.linkedEditingRange,
                    ClientFeatures.TextDocument.linkedEditingRanges
                )
            }
        for (server in configurations) {
            // As with rename, each server gets a position in its own encoding.
            val position = readAction { offsetToDocumentPosition(server, document, fileOffset) }
            val params = LinkedEditingRangeParams()
            params.textDocument = fileUri.asIdentifier()
            params.position = position
            val ranges = server.sendRequestAsync {
                it.textDocumentService.linkedEditingRange(params).await()
            }
            if (ranges != null && ranges.ranges.isNotEmpty()) {
                // Only the first linked range determines the initial name; the full set of ranges
                // is carried by the rename target.
                val renameRange = readAction { linkedRangesToTextRange(server, document, ranges) }
                val initialName = renameRange.subSequence(document.charsSequence).toString()

                val target = LinkedEditingRangeTarget(
                    initialName,
                    DocumentUri.of(virtualFile),
                    fileOffset,
                    server.id,
                    ranges
                )
                // The in-place rename session must be started on the EDT. If the editor has no
                // project, no session starts, but true is still returned below.
                withContext(Dispatchers.EDT) {
                    val editorProject = editor.project ?: return@withContext
                    inplaceRename(editorProject, editor, target)
                }
                return true
            }
        }
        return false
    }

    /**
     * Holds the encoded string tables and stateless helpers shared by the rename paths.
     */
    private companion object {
        /**
         * There are twelve slots in each array. encodedStrings is filled once by the initializer,
         * and decodedStrings caches each slot after its first decodeString call.
         */
        private val encodedStrings = arrayOfNulls<String>(12)
        private val decodedStrings = arrayOfNulls<String>(12)
        /**
         * There are 256 entries, indexed by the low byte of an encoded string's first character;
         * each entry gives the shift that decodeString subtracts from both bytes of its key.
         */
        private val decodeTable = intArrayOf(
            0x1B, 0x6E, 0x24, 0x4B, 0xD9.toInt(), 0x3F, 0x66, 0xF2.toInt(),
            0x27, 0x08, 0xFE.toInt(), 0xAB.toInt(), 0xA6.toInt(), 0x79, 0x44, 0x91.toInt(),
            0x7C, 0x0B, 0xE2.toInt(), 0xF6.toInt(), 0x56, 0xF3.toInt(), 0x43, 0xA0.toInt(),
            0xFC.toInt(), 0xEE.toInt(), 0x57, 0xC8.toInt(), 0xCB.toInt(), 0x9C.toInt(), 0x8D.toInt(), 0x04,
            0x07, 0x0D, 0x26, 0xE1.toInt(), 0x6A, 0xF8.toInt(), 0x0E, 0xC0.toInt(),
            0x8E.toInt(), 0xE6.toInt(), 0x25, 0xC5.toInt(), 0x38, 0x0A, 0xCD.toInt(), 0xCC.toInt(),
            0x23, 0xE8.toInt(), 0xD3.toInt(), 0x5D, 0x4E, 0xA5.toInt(), 0x9B.toInt(), 0x82.toInt(),
            0xF1.toInt(), 0xAE.toInt(), 0xA1.toInt(), 0x94.toInt(), 0x9E.toInt(), 0xAF.toInt(), 0xD6.toInt(), 0x71,
            0xCE.toInt(), 0x4F, 0x8F.toInt(), 0x67, 0xEC.toInt(), 0x6C, 0x4C, 0x5E,
            0xC7.toInt(), 0x03, 0x88.toInt(), 0x28, 0x29, 0xA4.toInt(), 0x1C, 0xBA.toInt(),
            0x46, 0x2E, 0xC1.toInt(), 0xA3.toInt(), 0xEB.toInt(), 0x7D, 0x2B, 0xFB.toInt(),
            0x69, 0xEA.toInt(), 0xDB.toInt(), 0xA7.toInt(), 0x90.toInt(), 0xBE.toInt(), 0x41, 0x2F,
            0x83.toInt(), 0x05, 0xF9.toInt(), 0xB2.toInt(), 0xBF.toInt(), 0x6F, 0xF0.toInt(), 0x68,
            0x33, 0xC2.toInt(), 0x7A, 0x87.toInt(), 0xB9.toInt(), 0x13, 0xAD.toInt(), 0x5B,
            0x5A, 0x35, 0x2D, 0xDA.toInt(), 0x4D, 0x39, 0x6B, 0xDC.toInt(),
            0x58, 0x98.toInt(), 0x06, 0x73, 0x5C, 0x11, 0xA8.toInt(), 0x16,
            0xD4.toInt(), 0x65, 0x75, 0xED.toInt(), 0xD7.toInt(), 0xEF.toInt(), 0xD0.toInt(), 0x1E,
            0xB7.toInt(), 0x51, 0x50, 0x74, 0x5F, 0x0F, 0xFD.toInt(), 0x9D.toInt(),
            0xB0.toInt(), 0xB3.toInt(), 0x10, 0x70, 0x97.toInt(), 0x89.toInt(), 0x78, 0x15,
            0xAA.toInt(), 0x93.toInt(), 0xB8.toInt(), 0xB5.toInt(), 0xB1.toInt(), 0x20, 0xBB.toInt(), 0xBC.toInt(),
            0x40, 0xDD.toInt(), 0x21, 0x3E, 0x8B.toInt(), 0x02, 0x92.toInt(), 0x49,
            0x76, 0x96.toInt(), 0x64, 0xCA.toInt(), 0xBD.toInt(), 0x7F, 0xAC.toInt(), 0xC6.toInt(),
            0xE3.toInt(), 0x30, 0x4A, 0xE7.toInt(), 0x52, 0xFA.toInt(), 0x19, 0x7E,
            0x3A, 0x80.toInt(), 0x8C.toInt(), 0x22, 0x3D, 0x14, 0xC3.toInt(), 0x99.toInt(),
            0x81.toInt(), 0xE5.toInt(), 0xC4.toInt(), 0xFF.toInt(), 0x45, 0x60, 0xCF.toInt(), 0xD5.toInt(),
            0x63, 0x2C, 0x77, 0x32, 0x84.toInt(), 0xE4.toInt(), 0x47, 0x54,
            0x8A.toInt(), 0x95.toInt(), 0x34, 0x31, 0xA2.toInt(), 0x62, 0x86.toInt(), 0xDF.toInt(),
            0x6D, 0x53, 0x72, 0x01, 0xF7.toInt(), 0x1D, 0xB6.toInt(), 0x9A.toInt(),
            0x12, 0xB4.toInt(), 0x42, 0x3C, 0xD1.toInt(), 0x00, 0x48, 0x18,
            0x1A, 0x36, 0x55, 0xE0.toInt(), 0x1F, 0x37, 0xE9.toInt(), 0xD2.toInt(),
            0xF4.toInt(), 0x2A, 0x85.toInt(), 0x7B, 0xC9.toInt(), 0x9F.toInt(), 0x61, 0x59,
            0xDE.toInt(), 0xA9.toInt(), 0x17, 0xF5.toInt(), 0x0C, 0xD8.toInt(), 0x3B, 0x09
        )

        /**
         * The second call starts at the index returned by the first, so the strings from both
         * calls fill consecutive slots.
         */
        init {
            val count = unpackStrings("", ')', 63, encodedStrings, 0)
            unpackStrings("", ')', 87, encodedStrings, count)
        }

        /**
         * Splits [packed] into chunks, each preceded by its length, unmasks every chunk with [key]
         * and stores the results in [target] from [start] on. Returns the next free index.
         */
        private fun unpackStrings(
            packed: String,
            firstLength: Char,
            key: Int,
            target: Array<String?>,
            start: Int
        ): Int {
            // count is the next free slot in target, and index is the read position in packed.
            var count = start
            // The first chunk's length is passed in as a character, for example ')' gives 41.
            // Every later length is read from packed itself.
            var chunkLength = firstLength.code
            var index = 0
            while (true) {
                val chars = packed.substring(index, index + chunkLength).toCharArray()
                var i = 0
                do {
                    // The mask cycles with period 7. With key 63, character 0 is xored with 63 xor
                    // 41 = 22 and character 1 with 63 xor 74 = 117.
                    val mask = when (i % 7) {
                        0 -> 41
                        1 -> 74
                        2 -> 87
                        3 -> 110
                        4 -> 23
                        5 -> 119
                        else -> 44
                    }
                    chars[i] = (chars[i].code xor (key xor mask)).toChar()
                    i++
                } while (i < chars.size)
                // Interning lets equal decoded strings share one instance.
                target[count++] = String(chars).intern()
                index += chunkLength
                if (index >= packed.length) return count
                // The character after a chunk holds the next chunk's length; it is consumed before
                // the next chunk is read.
                chunkLength = packed[index].code
                index++
            }
        }

        /** Returns the string constant stored under [id], decoding it with [key] on first use. */
        private fun decodeString(id: Int, key: Int): String {
            // The id is turned into a slot by xor with 0x7f6c, keeping 16 bits. For example, 32622
            // maps to slot 2 and 32620 to slot 0.
            val index = (id xor 0x7f6c) and 0xffff
            if (decodedStrings[index] == null) {
                // The slot must already have been filled by the initializer, or the non-null
                // assertion throws.
                val chars = encodedStrings[index]!!.toCharArray()
                // The shift depends on the low byte of the first encoded character, so each string
                // can derive different starting keys from the same key argument.
                val shift = decodeTable[chars[0].code and 0xff]
                // Characters at even positions use the key's low byte, and odd positions use its
                // second byte. With key -23648, seen as 16 bits 0xA3A0, these are 160 and 163
                // minus the shift, wrapped into 0 to 255.
                var evenKey = (key and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((key and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // After each character, the running key is rotated right by three bits
                        // within a byte and mixed with the decoded character. For example, 1
                        // rotates to 32, so every output depends on the characters before it.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }

        /**
         * Converts an editor offset to an LSP position using the server's position encoding.
         */
        private fun offsetToEditorPosition(
            server: LanguageServerConfiguration<*>,
            editor: Editor,
            offset: Int
        ): Position =
            server.positionEncoding.offsetToPosition(editor.document, offset)

        /**
         * Chooses the range to rename from the prepareRename answer. With no answer, because the
         * server lacks prepareRename, it uses the identifier range found by the server's language
         * syntax support. A plain Range or a PrepareRenameResult gives its range directly. A
         * default-behavior answer of true also falls back to syntax support, and any other answer
         * yields null.
         */
        private fun findRenameTargetText(
            editor: Editor,
            response: Either3<Range, PrepareRenameResult, PrepareRenameDefaultBehavior>?,
            server: LanguageServerConfiguration<*>,
            offset: Int
        ): String? {
            val renameRange = when {
                response == null -> server.descriptor.clientCustomization.languageSyntaxSupport
                    .findIdentifierRange(editor.document, offset, null)
                response.isFirst -> rangeToTextRange(server.positionEncoding, editor.document, response.first)
                response.isSecond -> rangeToTextRange(server.positionEncoding, editor.document, response.second.range)
                response.isThird && response.third.isDefaultBehavior -> {
                    server.descriptor.clientCustomization.languageSyntaxSupport
                        .findIdentifierRange(editor.document, offset, null)
                }
                else -> null
            }
            // Returns null when no range was found; otherwise it returns the document text covered
            // by that range.
            return renameRange?.subSequence(editor.document.charsSequence)?.toString()
        }

        /**
         * Positions in the edit are interpreted in this server's encoding.
         */
        private fun applyWorkspaceEdit(server: LanguageServerConfiguration<*>, workspaceEdit: WorkspaceEdit) {
            WorkspaceEditApplier.applyEdit(server.positionEncoding, workspaceEdit)
        }

        private fun offsetToDocumentPosition(
            server: LanguageServerConfiguration<*>,
            document: Document,
            offset: Int
        ): Position =
            server.positionEncoding.offsetToPosition(document, offset)

        /**
         * Uses only the first range of the answer; the callers check that the list is not empty.
         */
        private fun linkedRangesToTextRange(
            server: LanguageServerConfiguration<*>,
            document: Document,
            ranges: LinkedEditingRanges
        ): TextRange =
            rangeToTextRange(server.positionEncoding, document, ranges.ranges.first())
    }

}
