// Stand-in for the IntelliJ Platform's Renamer and RenamerFactory.
package com.intellij.refactoring.rename

import com.intellij.openapi.actionSystem.DataContext

interface Renamer {
    fun getPresentableText(): String
    fun performRename()
}

interface RenamerFactory {
    fun createRenamers(dataContext: DataContext): Collection<Renamer>
}
