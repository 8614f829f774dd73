// Stand-in for the IntelliJ Platform's in-place rename, which lets the user type the new name in the editor:
// here it prints the target.
package com.intellij.refactoring.rename.inplace

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.refactoring.rename.api.RenameTarget

fun inplaceRename(project: Project, editor: Editor, target: RenameTarget): Boolean {
    println("[in-place rename] ${target.targetName}")
    return true
}
