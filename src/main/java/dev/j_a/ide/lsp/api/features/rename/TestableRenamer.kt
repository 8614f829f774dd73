package dev.j_a.ide.lsp.api.features.rename

/** A renamer that renames to a given name, without asking, in test mode. */
interface TestableRenamer {
  fun performRename(newName: String)
}
