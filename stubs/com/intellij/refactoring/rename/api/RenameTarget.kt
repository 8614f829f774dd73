// Stand-in for the IntelliJ Platform's RenameTarget.
package com.intellij.refactoring.rename.api

interface RenameTarget {
    val targetName: String
}
