// Stand-in for the IntelliJ Platform's VirtualFile and VirtualFileManager, over local files.
package com.intellij.openapi.vfs

import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

data class VirtualFile(private val file: Path) {
    val name: String get() = file.fileName?.toString() ?: file.toString()

    fun toNioPath(): Path = file
}

class VirtualFileManager {
    /** The file of a `file:` URL, or null where it does not exist. */
    fun findFileByUrl(url: String): VirtualFile? =
        Path.of(URI(url)).toAbsolutePath().normalize().takeIf { Files.exists(it) }?.let(::VirtualFile)

    companion object {
        private val instance = VirtualFileManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
