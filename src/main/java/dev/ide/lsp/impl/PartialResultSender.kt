package dev.ide.lsp.impl

import kotlinx.coroutines.channels.Channel
import org.eclipse.lsp4j.PartialResultParams

internal class PartialResultSender(
  private val function: suspend (PartialResultParams) -> Unit,
  private val params: PartialResultParams,
  private val channel: Channel<*>,
) {
  suspend operator fun invoke() {
    try {
      function(params)
    }
    catch (t: Throwable) {
      // The channel is only closed on failure; the error is passed on
      channel.close()
      throw t
    }
  }
}
