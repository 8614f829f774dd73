/*
 * Looks up the library's user-visible messages by key, filling in the given parameters.
 */
package dev.j_a.ide.lsp.api

import com.intellij.DynamicBundle

/** The library's user-visible messages. */
object LanguageServerMessageBundle : DynamicBundle("messages.LanguageServerMessageBundle") {
  @JvmStatic
  fun i18n(key: String, vararg params: Any): String = getMessage(key, *params)
}
