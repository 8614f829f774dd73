// Stand-in for the IntelliJ Platform's NotificationGroup, Notification and NotificationType: a notification prints.
package com.intellij.notification

import com.intellij.openapi.project.Project

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationGroup(val displayId: String) {
    fun createNotification(title: String, content: String, type: NotificationType) =
        Notification(displayId, title, content, type)
}

class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
    fun notify(project: Project?) = println("[$type $groupId] $title: $content")
}
