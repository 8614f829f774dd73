// Stand-in for the IntelliJ Platform's PsiElement, PsiFile and ASTNode.
package com.intellij.psi

import com.intellij.lang.ASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface PsiElement {
    val project: Project
    val containingFile: PsiFile
    val node: ASTNode
}

/**
 * A class here, while the platform's PsiFile is an interface.
 */
class PsiFile(override val project: Project, val virtualFile: VirtualFile?) : PsiElement {
    override val containingFile: PsiFile get() = this
    override val node = ASTNode(this)
}
