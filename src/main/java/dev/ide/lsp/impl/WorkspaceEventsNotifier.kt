/*
 * Shows an information notification for each workspace edit a server applied, through one shared
 * instance and notification group.
 */
package dev.ide.lsp.impl

import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project

/** Tells the user of the workspace edits that servers applied. */
class WorkspaceEventsNotifier {
  private val group = NotificationGroup("Language Server Workspace Edits")

  fun notifyWorkspaceEditApplied(project: Project, serverName: String?) {
    // A null server name falls back to the words "a language server".
    group.createNotification("Workspace edit", "Changes applied by ${serverName ?: "a language server"}", NotificationType.INFORMATION)
      .notify(project)
  }

  companion object {
    private val instance = WorkspaceEventsNotifier()

    @JvmStatic
    fun get(): WorkspaceEventsNotifier = instance
  }
}
