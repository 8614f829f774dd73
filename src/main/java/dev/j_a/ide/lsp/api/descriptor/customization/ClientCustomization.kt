package dev.j_a.ide.lsp.api.descriptor.customization

import com.intellij.notification.NotificationGroup
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.MessageType

/** How the client shows a server's messages and reads the language's syntax. */
open class ClientCustomization {
  open val windowUserInterfaceSupport = ClientWindowUserInterfaceSupport()
  open val languageSyntaxSupport = LanguageSyntaxSupport()
}

/** How a server's messages are shown: log messages not at all, others as notifications. */
open class ClientWindowUserInterfaceSupport {
  enum class MessageDisplayType { Suppressed, Notification, Dialog }

  enum class LanguageServerMessageGroupType { ShowMessage, RenameError }

  private val groups = LanguageServerMessageGroupType.entries.associateWith { NotificationGroup("Language Server $it") }

  open fun getMessageType(params: MessageParams): MessageDisplayType =
    if (params.type == MessageType.Log) MessageDisplayType.Suppressed else MessageDisplayType.Notification

  open fun getMessageGroup(type: LanguageServerMessageGroupType): NotificationGroup = groups.getValue(type)
}

/** The language's identifiers. */
open class LanguageSyntaxSupport {
  /** The identifier around [offset], or null where there is none; [isIdentifierPart] defaults to letters, digits and `_`. */
  open fun findIdentifierRange(document: Document, offset: Int, isIdentifierPart: ((Char) -> Boolean)?): TextRange? {
    val part = isIdentifierPart ?: { it.isLetterOrDigit() || it == '_' }
    val text = document.charsSequence
    var start = offset
    while (start > 0 && part(text[start - 1])) start--
    var end = offset
    while (end < text.length && part(text[end])) end++
    return if (start < end) TextRange(start, end) else null
  }
}
