/*
 * Checks that ClientConfiguration.getConfigurationValue walks nested maps by the dot-separated
 * parts of a section. "typescript.format.semicolons" gives "insert", a missing middle key gives
 * null, and a null section gives the whole settings map.
 */
package dev.j_a.ide.lsp.api.descriptor

import org.eclipse.lsp4j.ConfigurationItem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ClientConfigurationTest {
  private val settings = mapOf("typescript" to mapOf("format" to mapOf("semicolons" to "insert")))
  private val configuration = LanguageServerDescriptor.ClientConfiguration(settings)

  private fun item(section: String?) = ConfigurationItem().apply { this.section = section }

  @Test
  fun `a dotted section reaches into the settings, a missing one is null, no section is all`() {
    assertEquals("insert", configuration.getConfigurationValue(item("typescript.format.semicolons")))
    assertNull(configuration.getConfigurationValue(item("typescript.missing.semicolons")))
    assertEquals(settings, configuration.getConfigurationValue(item(null)))
  }
}
