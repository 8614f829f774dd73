// Stand-in for the IntelliJ Platform's RefactoringBundle: a message is its key.
package com.intellij.refactoring

object RefactoringBundle {
    @JvmStatic
    fun message(key: String): String = key
}
