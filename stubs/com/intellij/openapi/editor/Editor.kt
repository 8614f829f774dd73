// Stand-in for the IntelliJ Platform's Editor with its caret and selection models.
package com.intellij.openapi.editor

import com.intellij.openapi.project.Project

class Editor(val document: Document, val project: Project?) {
    val caretModel = CaretModel()
    val selectionModel = SelectionModel()
}

class CaretModel {
    var offset: Int = 0

    fun moveToOffset(offset: Int) {
        this.offset = offset
    }
}

class SelectionModel {
    fun setSelection(startOffset: Int, endOffset: Int) = println("[selection] $startOffset-$endOffset")
}
