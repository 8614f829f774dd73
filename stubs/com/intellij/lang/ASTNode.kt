// Stand-in for the IntelliJ Platform's ASTNode.
package com.intellij.lang

import com.intellij.psi.PsiElement

class ASTNode(val psi: PsiElement)
