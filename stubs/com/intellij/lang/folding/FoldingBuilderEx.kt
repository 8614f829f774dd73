// Stand-in for the IntelliJ Platform's FoldingBuilderEx and FoldingDescriptor.
package com.intellij.lang.folding

import com.intellij.lang.ASTNode
import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/**
 * This stub drops element and group, which the platform's descriptor keeps.
 */
class FoldingDescriptor(element: ASTNode, val range: TextRange, group: Any?, val placeholderText: String)

abstract class FoldingBuilderEx {
    abstract fun buildFoldRegions(root: PsiElement, document: Document, quick: Boolean): Array<FoldingDescriptor>
    abstract fun getPlaceholderText(node: ASTNode): String?
    abstract fun isCollapsedByDefault(node: ASTNode): Boolean
}
