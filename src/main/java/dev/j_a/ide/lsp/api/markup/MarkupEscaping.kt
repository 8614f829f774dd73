/*
 * Escapes a server text's HTML special characters as entities, so the text shows literally inside
 * markup.
 */
package dev.j_a.ide.lsp.api.markup

/** Escaping of server texts shown as markup. */
object MarkupEscaping {
  @JvmStatic
  fun escapeForHtml(text: String): String = buildString {
    for (c in text) {
      // For example, a<b becomes a&lt;b.
      when (c) {
        '&' -> append("&amp;")
        '<' -> append("&lt;")
        '>' -> append("&gt;")
        '"' -> append("&quot;")
        '\'' -> append("&#39;")
        else -> append(c)
      }
    }
  }
}
