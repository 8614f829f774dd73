package dev.j_a.ide.lsp.api.semanticTokens

/** The standard semantic token types of the protocol, which the client declares. */
object SemanticTokenTypes {
  @JvmStatic
  fun registeredNames(): List<String> = constants(org.eclipse.lsp4j.SemanticTokenTypes::class.java)
}

/** The standard semantic token modifiers of the protocol, which the client declares. */
object SemanticTokenModifiers {
  @JvmStatic
  fun registeredNames(): List<String> = constants(org.eclipse.lsp4j.SemanticTokenModifiers::class.java)
}

private fun constants(holder: Class<*>): List<String> = holder.fields.map { it.get(null) as String }
