// Stand-in for the IntelliJ Platform's writeCommandAction: runs the action.
package com.intellij.openapi.command

import com.intellij.openapi.project.Project

suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T = action()
