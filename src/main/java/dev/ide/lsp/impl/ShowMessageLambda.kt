/*
 * Shows one language server message to the user either as an IDE notification from the support's
 * show-message group or as a message dialog. The message type picks both the dialog icon and the
 * notification severity.
 */
package dev.ide.lsp.impl

import com.intellij.notification.NotificationType
import com.intellij.openapi.ui.Messages
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.MessageType

/**
 * Displays one server message either as a notification or as a message
 * dialog, depending on the configured display type.
 */
internal class ShowMessageLambda(
    private val params: MessageParams,
    private val displayType: ClientWindowUserInterfaceSupport.MessageDisplayType,
    private val support: ClientWindowUserInterfaceSupport,
    private val title: String,
    private val client: IdeLspClient,
) {
    fun show() {
        // The icon is computed up front, but only the dialog branch uses it.
        val icon = IdeLspClient.icon(params.type)
        if (displayType == ClientWindowUserInterfaceSupport.MessageDisplayType.Notification) {
            // Error and Warning map to matching severities; any other type, such as Info or Log,
            // becomes INFORMATION.
            val type = when (params.type) {
                MessageType.Error -> NotificationType.ERROR
                MessageType.Warning -> NotificationType.WARNING
                else -> NotificationType.INFORMATION
            }
            support.getMessageGroup(ClientWindowUserInterfaceSupport.LanguageServerMessageGroupType.ShowMessage)
                .createNotification(title = title, content = params.message, type = type)
                .notify(client.project)
        } else {
            // Any display type other than Notification ends up here.
            Messages.showMessageDialog(client.project, params.message, title, icon)
        }
    }
}
