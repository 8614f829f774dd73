// Stand-in for the IntelliJ Platform's DataContext, DataKey and CommonDataKeys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

fun interface DataContext {
    fun getData(dataId: String): Any?
}

/**
 * Keys are built directly here, while the platform creates them only through DataKey.create.
 */
class DataKey<T>(val name: String) {
    @Suppress("UNCHECKED_CAST")
    fun getData(dataContext: DataContext): T? = dataContext.getData(name) as T?
}

object CommonDataKeys {
    @JvmField val PROJECT = DataKey<Project>("project")
    @JvmField val EDITOR = DataKey<Editor>("editor")
    @JvmField val VIRTUAL_FILE = DataKey<VirtualFile>("virtualFile")
}
