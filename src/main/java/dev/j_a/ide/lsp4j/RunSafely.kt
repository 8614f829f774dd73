package dev.j_a.ide.lsp4j

/** The category of what runs guarded against failures, such as disposing a client's progress. */
object RunSafely
