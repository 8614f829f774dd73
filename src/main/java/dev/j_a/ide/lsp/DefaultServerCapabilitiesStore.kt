/*
 * Holds the capabilities a server declared at initialize, plus its dynamic registrations keyed by
 * id. Registering an id again replaces the entry, and unregistering removes it. Lookups by method
 * scan every registration.
 */
package dev.j_a.ide.lsp

import dev.j_a.ide.lsp.api.serverCapabilities.ServerCapabilitiesStore
import java.util.concurrent.ConcurrentHashMap
import org.eclipse.lsp4j.Registration
import org.eclipse.lsp4j.ServerCapabilities
import org.eclipse.lsp4j.Unregistration

/** Static capabilities plus dynamic registrations by id. */
class DefaultServerCapabilitiesStore : ServerCapabilitiesStore {
  @Volatile
  override var staticCapabilities: ServerCapabilities? = null
  private val registrations = ConcurrentHashMap<String, Registration>()

  override fun register(registration: Registration) {
    registrations[registration.id] = registration
  }

  override fun unregister(unregistration: Unregistration) {
    registrations.remove(unregistration.id)
  }

  /**
   * The result order follows the map's iteration order and is not stable.
   */
  override fun registrations(method: String): List<Registration> = registrations.values.filter { it.method == method }
}
