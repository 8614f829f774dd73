// Stand-in for the IntelliJ Platform's NotificationGroup, Notification and NotificationType: a notification prints.
package com.intellij.notification

import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationGroup(val displayId: String) {
    fun createNotification(title: String, content: String, type: NotificationType) =
        Notification(displayId, title, content, type)
}

class Notification(private val groupId: String, private val title: String, private val content: String, private val type: NotificationType) {
    /**
     * This stub prints and ignores project, whereas the platform shows the notification in that
     * project.
     */
    fun notify(project: Project?) = println("[$type $groupId] $title: $content")
}
