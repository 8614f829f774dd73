/*
 * Invoking this object suspends while it passes its fixed server list to the launcher's
 * stopServers.
 */
package dev.ide.lsp.impl

import org.eclipse.lsp4j.services.LanguageServer

internal class ServersStopSuspend(
  private val launcher: ServerLauncher,
  private val servers: List<ServerHandle<LanguageServer>>,
) {
  suspend operator fun invoke() {
    launcher.stopServers(servers)
  }
}
