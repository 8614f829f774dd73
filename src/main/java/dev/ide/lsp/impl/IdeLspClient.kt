/*
 * Connects one language server to an IDE project and answers the server's client-side calls.
 * Capability registrations go into `serverCapabilities`. Diagnostics and refresh requests are
 * republished on project message-bus topics, and messages, dialogs and documents are shown on the
 * EDT. Work-done progress is handed to `WorkDoneProgressManager`, while partial results are routed
 * to handlers kept by the server session. `setServer` and `setConfiguration` must run before the
 * calls that read those `lateinit` fields; some calls check first and log an error, and others
 * would throw.
 */
package dev.ide.lsp.impl

import com.google.gson.JsonArray
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import dev.j_a.ide.lsp.DefaultServerCapabilitiesStore
import dev.j_a.ide.lsp.WorkDoneProgressManager
import dev.j_a.ide.lsp.api.IdeLanguageClient
import dev.j_a.ide.lsp.api.LanguageServerConfiguration
import dev.j_a.ide.lsp.api.LanguageServerMessageBundle
import dev.j_a.ide.lsp.api.client.LanguageServerPushDiagnosticsListener
import dev.j_a.ide.lsp.api.client.LanguageServerRefreshListener
import dev.j_a.ide.lsp.api.client.LanguageServerRefreshListener.EditorRefreshReason
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeature
import dev.j_a.ide.lsp.api.clientCapabilities.ClientFeatures
import dev.j_a.ide.lsp.api.clientCapabilities.contains
import dev.j_a.ide.lsp.api.descriptor.LanguageServerDescriptor
import dev.j_a.ide.lsp.api.descriptor.customization.ClientWindowUserInterfaceSupport
import dev.j_a.ide.lsp.api.serverCapabilities.ServerCapabilitiesStore
import dev.j_a.ide.lsp.api.uri.DocumentUri
import dev.j_a.ide.lsp.kotlin.services.adapters.ClientAdapter
import dev.j_a.ide.lsp.lsp4j.IntWorkDoneSequence
import dev.j_a.ide.lsp4j.RunSafely
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import javax.swing.Icon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.eclipse.lsp4j.ApplyWorkspaceEditParams
import org.eclipse.lsp4j.ApplyWorkspaceEditResponse
import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.ConfigurationParams
import org.eclipse.lsp4j.LogTraceParams
import org.eclipse.lsp4j.MessageActionItem
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.MessageType
import org.eclipse.lsp4j.ProgressParams
import org.eclipse.lsp4j.PublishDiagnosticsParams
import org.eclipse.lsp4j.RegistrationParams
import org.eclipse.lsp4j.ShowDocumentParams
import org.eclipse.lsp4j.ShowDocumentResult
import org.eclipse.lsp4j.ShowMessageRequestParams
import org.eclipse.lsp4j.UnregistrationParams
import org.eclipse.lsp4j.WorkDoneProgressBegin
import org.eclipse.lsp4j.WorkDoneProgressCreateParams
import org.eclipse.lsp4j.WorkDoneProgressEnd
import org.eclipse.lsp4j.WorkDoneProgressReport
import org.eclipse.lsp4j.WorkspaceFolder
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Language client connecting a single language server to a project.
 */
open class IdeLspClient internal constructor(
  internal val project: Project,
  val descriptor: LanguageServerDescriptor<*>,
  override val workDoneSequence: IntWorkDoneSequence,
  private val clientCapabilities: ClientCapabilities,
) : IdeLanguageClient, ClientAdapter {

  /**
   * Set through `setServer`. It is read by the progress-manager callback, which checks first, and
   * by `routeResponse`, which does not check, so it must be set before any partial-result progress
   * arrives.
   */
  private lateinit var server: ServerSession<out LanguageServer>
  /**
   * Set through `setConfiguration`. It supplies the position encoding and server name, and it is
   * the configuration passed to every message-bus listener.
   */
  private lateinit var configuration: LanguageServerConfiguration<*>
  /**
   * Filled and emptied only by `registerCapabilities` and `unregisterCapabilities`, in the order
   * the server sends the registrations.
   */
  val serverCapabilities: ServerCapabilitiesStore = DefaultServerCapabilitiesStore()
  /**
   * A copy-on-write set, so `isManaged` can read from any thread while `manage` and `unmanage`
   * write. A URI is stored at most once.
   */
  private val managedUris = CopyOnWriteArraySet<DocumentUri>()
  /**
   * The manager calls this lambda with a token. If `setServer` has not run yet, the token is only
   * logged and dropped. Otherwise it is sent asynchronously on the server's coroutine scope, so
   * the manager never waits on the connection.
   */
  private val progressManager = WorkDoneProgressManager(project) { token ->
    if (!::server.isInitialized) {
      logger.warn(decrypt(-7906, 3410) + token)
    } else {
      server.coroutineScope.launch {
        server.sendToServer(token)
      }
    }
  }

  /**
   * `CancellationException` is rethrown so coroutine cancellation still propagates. Any other
   * failure is logged as a warning under `RunSafely`'s logger and swallowed, so the caller's own
   * disposal goes on.
   */
  fun disposeProgressManager() {
    try {
      progressManager.dispose()
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      Logger.getInstance(RunSafely.javaClass).warn(decrypt(-7913, -6087), e)
    }
  }

  /**
   * Only logs an error when the feature is missing from the advertised `ClientCapabilities`. The
   * caller continues either way.
   */
  private fun requireClientFeature(feature: ClientFeature) {
    if (!clientCapabilities.contains(feature)) logger.error(decrypt(-7920, 27899) + feature)
  }

  /**
   * A plain assignment; a later call replaces the session used for progress and partial results.
   */
  internal fun setServer(server: ServerSession<out LanguageServer>) {
    this.server = server
  }

  internal fun setConfiguration(configuration: LanguageServerConfiguration<*>) {
    this.configuration = configuration
  }

  override fun isManaged(uri: DocumentUri): Boolean = managedUris.contains(uri)

  /**
   * Returns true only when the file's URI was not already in the set.
   */
  override fun manage(file: VirtualFile) = managedUris.add(DocumentUri.of(file))

  /**
   * Removing a URI that was never managed, or was already removed, is logged as an error and
   * returns false, leaving the set unchanged.
   */
  override fun unmanage(uri: DocumentUri): Boolean {
    val removed = managedUris.remove(uri)
    if (!removed)
      logger.error(decrypt(-7933, -7872) + uri)
    return removed
  }

  /**
   * Delegates to the progress manager using the same token the server used in
   * `createWorkDoneProgress`.
   */
  override fun cancelProgress(token: Either<String, Int>) {
    logger.debug(decrypt(-7917, 6354) + token)
    progressManager.cancel(token)
  }

  override suspend fun registerCapabilities(params: RegistrationParams) {
    params.registrations.forEach {
      serverCapabilities.register(it)
    }
  }

  override suspend fun unregisterCapabilities(params: UnregistrationParams) {
    params.unregisterations.forEach {
      serverCapabilities.unregister(it)
    }
  }

  /**
   * Without a configuration there is no position encoding, so the edit is refused with a false
   * response and no document is touched.
   */
  override suspend fun applyEdit(params: ApplyWorkspaceEditParams): ApplyWorkspaceEditResponse {
    if (!::configuration.isInitialized) {
      logger.error(decrypt(-7909, -23437))
      return ApplyWorkspaceEditResponse(false)
    }

    // A server-supplied label wins; otherwise a bundle text names the undoable command.
    val label = params.label ?: LanguageServerMessageBundle.i18n(decrypt(-7907, -19824))

    // Applying inside one write command makes the whole workspace edit a single undo step.
    // Positions are read in the encoding the configuration names.
    writeCommandAction(project, label) {
      WorkspaceEditApplier.applyEdit(configuration.positionEncoding, params.edit)
    }

    // The listener is told on the EDT, after the write command has finished. The response reports
    // success once both steps return; an exception from the applier propagates instead of
    // producing a false response.
    withContext(Dispatchers.EDT) {
      val serverInfo = configuration.serverInfo?.name
      WorkspaceEventsNotifier.get().notifyWorkspaceEditApplied(project, serverInfo)
    }

    return ApplyWorkspaceEditResponse(true)
  }

  /**
   * Messages the client cannot map are ignored.
   */
  override fun handleUnknownMessage(message: Any?) {}

  /**
   * With no configuration set, the diagnostics are dropped after logging, because listeners need a
   * configuration to attach them to.
   */
  override suspend fun publishDiagnostics(params: PublishDiagnosticsParams) {
    if (!::configuration.isInitialized) {
      logger.error(decrypt(-7915, -8322))
      return
    }

    // A sync publisher runs every listener before returning. So all `receivedPushDiagnostics`
    // calls finish before any `afterReceivedPushDiagnostics` call, and both finish before the
    // editor refresh for that document.
    val topicPublisher = project.messageBus.syncPublisher(LanguageServerPushDiagnosticsListener.TOPIC)

    topicPublisher.receivedPushDiagnostics(configuration, params)
    topicPublisher.afterReceivedPushDiagnostics(configuration, params)
    requestRefresh(EditorRefreshReason.TextDocumentPushDiagnostics, DocumentUri.of(params.uri))
  }

  /**
   * Every message is logged at debug level, even ones that are then suppressed.
   */
  override suspend fun showMessage(params: MessageParams) {
    descriptor.serverSupport.logger.debug(decrypt(-7919, 15023) + params.type + decrypt(-7935, 25544) + params.message)
    val windowSupport = descriptor.clientCustomization.windowUserInterfaceSupport
    val messageDisplayType = windowSupport.getMessageType(params)
    // Returning here, before the switch to the EDT, means a suppressed message costs no UI-thread
    // work. This also makes the `Suppressed` branch in the `when` below unreachable.
    if (messageDisplayType == ClientWindowUserInterfaceSupport.MessageDisplayType.Suppressed) {
      return
    }

    // Falls back to a bundle text when there is no configuration or the server did not report its
    // name.
    val serverName = (if (::configuration.isInitialized) configuration.serverInfo?.name else null)
      ?: LanguageServerMessageBundle.i18n(decrypt(-7911, -16421))
    withContext(Dispatchers.EDT) {
      when (messageDisplayType) {
        ClientWindowUserInterfaceSupport.MessageDisplayType.Suppressed -> Unit

        else -> ShowMessageLambda(params, messageDisplayType, windowSupport, "$serverName ${params.type}", this@IdeLspClient).show()
      }
    }
  }

  /**
   * In unit-test mode no dialog can be shown, so the request answers null, as if the user chose
   * nothing.
   */
  override suspend fun showMessageRequest(params: ShowMessageRequestParams): MessageActionItem? {
    if (ApplicationManager.getApplication().isUnitTestMode) return null

    val serverName = (if (::configuration.isInitialized) configuration.serverInfo?.name else null)
      ?: LanguageServerMessageBundle.i18n(decrypt(-7908, -27262))
    return withContext(Dispatchers.EDT) {
      val title = "$serverName ${params.type}"
      val actions = params.actions.orEmpty()
      // Button 0 is the default. The returned index maps back to the action with that position, so
      // button order must match `actions`.
      val choice = Messages.showDialog(
        project,
        params.message,
        title,
        actions.map { it.title }.toTypedArray(),
        0,
        icon(params.type),
      )
      // `getOrNull` turns a closed dialog (a negative index) or an empty action list into a null
      // reply instead of an exception.
      actions.getOrNull(choice)
    }
  }

  /**
   * Opening and focusing a document touches the UI, so the whole `ShowDocument` call runs on the
   * EDT.
   */
  override suspend fun showDocument(params: ShowDocumentParams): ShowDocumentResult {
    return withContext(Dispatchers.EDT) { ShowDocument(params, project).execute() }
  }

  /**
   * Log messages from the server are accepted and discarded; so are trace messages in `logTrace`.
   */
  override suspend fun logMessage(message: MessageParams) {}

  /**
   * Folders come from the descriptor's finder for this project and are converted to LSP4J objects
   * in the same order.
   */
  override suspend fun fetchWorkspaceFolders(): List<WorkspaceFolder> = descriptor.workspaceFolders
    .findWorkspaceFolders(project)
    .map { it.toLsp4j() }

  /**
   * Yields one value per requested item, in request order, so the server can match each answer to
   * its item by position. An empty item list yields an empty list.
   */
  override suspend fun fetchConfiguration(params: ConfigurationParams): List<Any?> {
    return descriptor.clientConfiguration.let { configuration ->
      params.items.map { item ->
        configuration.getConfigurationValue(item)
      }
    }
  }

  /**
   * A missing client feature is only logged, so the token is still created.
   */
  override suspend fun createWorkDoneProgress(params: WorkDoneProgressCreateParams) {
    requireClientFeature(ClientFeatures.Window.workDoneProgressCreate)
    progressManager.create(params.token)
  }

  /**
   * A left value is a work-done progress notification. A right value is a partial result for a
   * request that the server session tracks by the same token.
   */
  override fun notifyProgress(params: ProgressParams) {
    when {
      params.value.isLeft -> {
        requireClientFeature(ClientFeatures.Window.workDoneProgressCreate)

        // A null token throws `IllegalArgumentException` from `requireNotNull`, since the progress
        // manager keys everything by token.
        val token = requireNotNull(params.token) { decrypt(-7914, 22252) }

        when (val kind = params.value.left) {
          is WorkDoneProgressBegin -> {
            progressManager.begin(
              token = token,
              title = kind.title,
              message = kind.message,
              cancellable = kind.cancellable == true,
              percentage = kind.percentage,
            )
          }

          is WorkDoneProgressReport -> {
            progressManager.report(
              token = token,
              message = kind.message,
              cancellable = kind.cancellable == true,
              percentage = kind.percentage,
            )
          }

          is WorkDoneProgressEnd -> {
            progressManager.end(
              token = token,
              message = kind.message,
            )
          }

          else -> return
        }
      }
      params.value.isRight -> {
        val token = requireNotNull(params.token) { decrypt(-7910, 5191) }
        val part = params.value.right
        routeResponse(token, part)
      }
    }
  }

  override fun logTrace(params: LogTraceParams) {}

  override suspend fun semanticTokensRefresh() {
    requestRefresh(EditorRefreshReason.SemanticTokens)
  }

  override suspend fun codeLensRefresh() {
    requestRefresh(EditorRefreshReason.CodeLenses)
  }

  override suspend fun inlayHintRefresh() {
    requestRefresh(EditorRefreshReason.InlayHints)
  }

  override suspend fun inlayValueRefresh() {
    requestRefresh(EditorRefreshReason.InlayValues)
  }

  override suspend fun workspaceDiagnosticRefresh() {
    requestRefresh(EditorRefreshReason.WorkspaceDiagnostics)
  }

  /**
   * The assert only fires when JVM assertions are enabled. Without them, a missing configuration
   * surfaces as `UninitializedPropertyAccessException` on the next line. A null URI means the
   * refresh is not tied to one document.
   */
  private fun requestRefresh(reason: EditorRefreshReason, uri: DocumentUri? = null) {
    assert(::configuration.isInitialized) { decrypt(-7930, 22535) }
    // Sync publishing runs every `refreshRequested` listener before any `afterRefreshRequested`
    // listener.
    val topicPublisher = project.messageBus.syncPublisher(LanguageServerRefreshListener.TOPIC)
    topicPublisher.refreshRequested(configuration, reason, uri)
    topicPublisher.afterRefreshRequested(configuration, reason, uri)
  }

  /**
   * Partial results are delivered only if the server session still holds a handler for the token;
   * otherwise they are dropped.
   */
  private fun routeResponse(token: Either<String, Int>, rawPartialResult: Any?) {
    val handler = server.partialResultHandlers[token]
    if (handler == null) {
      // The `isDebugEnabled` guard skips building the message when debug logging is off.
      if (logger.isDebugEnabled) {
        logger.debug(decrypt(-7912, 19685) + token)
      }
      return
    }

    when {
      // A null or empty array ends up in `onError` rather than `handle`, so a handler never
      // receives an empty batch.
      rawPartialResult == null || (rawPartialResult is JsonArray && rawPartialResult.isEmpty) -> {
        logger.debug(decrypt(-7905, 4407) + token)
        handler.coroutineScope.launch {
          handler.onError()
        }
      }

      else -> {
        // The assert is active only with JVM assertions enabled; without it, a non-array value
        // fails at the cast below with `ClassCastException`.
        assert(rawPartialResult is JsonArray) {
          decrypt(-7918, 26434)
        }
        rawPartialResult as JsonArray

        // Both branches launch on the handler's own scope, so `notifyProgress` returns without
        // waiting for the handler.
        handler.coroutineScope.launch {
          handler.handle(rawPartialResult)
        }
      }
    }
  }

  internal companion object {
    /**
     * Has 21 slots, filled in order by the `init` block below; `decrypt` reads them by index.
     */
    private val packedStrings: Array<String?> = arrayOfNulls(21)

    // Unpacks the obfuscated string table.
    init {
      var count = 0
      var blob = ""
      var blobLength = "".length
      var chunkLength = 16
      var offset = -1
      var key = 89
      var secondBlob = false
      while (true) {
        offset++
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        for (index in chars.indices) {
          val mask = when (index % 7) {
            0 -> 24
            1 -> 7
            2 -> 115
            3 -> 105
            4 -> 121
            5 -> 87
            else -> 36
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        packedStrings[count++] = String(chars).intern()
        offset += chunkLength
        if (offset < blobLength) {
          chunkLength = blob[offset].code
          continue
        }
        if (secondBlob) break
        secondBlob = true
        blob = ""
        blobLength = "".length
        chunkLength = 3
        offset = -1
        key = 101
      }
    }

    /**
     * A cache parallel to `packedStrings`; slot `i` is filled the first time `decrypt` resolves to
     * index `i`.
     */
    private val decryptedStrings: Array<String?> = arrayOfNulls(21)

    /**
     * One logger shared by every client instance; it is also used by the progress callback and the
     * checks above.
     */
    internal val logger: Logger = Logger.getInstance(decrypt(-7934, 18900))

    @JvmStatic
    internal fun icon(type: MessageType?): Icon = when (type) {
      MessageType.Error -> Messages.getErrorIcon()
      MessageType.Warning -> Messages.getWarningIcon()
      else -> Messages.getInformationIcon()
    }

    // Decodes an entry of the string table on first use and caches it.
    private fun decrypt(id: Int, seed: Int): String {
      // The index is `id` xor `0xffffe112`, keeping the low 16 bits. For example, `-7906` is
      // `0xffffe11e`, which gives `0xc`, or slot 12. A result of 21 or more throws
      // `ArrayIndexOutOfBoundsException`.
      val index = (id xor 0xffffe112.toInt()) and 0xffff
      // Only the first call for an index decodes; later calls return the cached string. There is
      // no locking, so two first calls on different threads may both decode.
      if (decryptedStrings[index] == null) {
        val chars = packedStrings[index]!!.toCharArray()
        // The shift comes from a table lookup on the low 8 bits of the first character; any value
        // above 254 maps to 45.
        val shift = when (chars[0].code and 0xff) {
          0 -> 80
          1 -> 25
          2 -> 4
          3 -> 146
          4 -> 0
          5 -> 121
          6 -> 210
          7 -> 88
          8 -> 198
          9 -> 67
          10 -> 145
          11 -> 226
          12 -> 240
          13 -> 50
          14 -> 165
          15 -> 245
          16 -> 12
          17 -> 52
          18 -> 84
          19 -> 149
          20 -> 31
          21 -> 186
          22 -> 141
          23 -> 135
          24 -> 153
          25 -> 14
          26 -> 223
          27 -> 162
          28 -> 156
          29 -> 99
          30 -> 101
          31 -> 108
          32 -> 136
          33 -> 78
          34 -> 152
          35 -> 222
          36 -> 233
          37 -> 49
          38 -> 160
          39 -> 75
          40 -> 218
          41 -> 1
          42 -> 18
          43 -> 230
          44 -> 195
          45 -> 11
          46 -> 20
          47 -> 72
          48 -> 64
          49 -> 115
          50 -> 32
          51 -> 209
          52 -> 157
          53 -> 181
          54 -> 112
          55 -> 91
          56 -> 172
          57 -> 208
          58 -> 61
          59 -> 173
          60 -> 21
          61 -> 125
          62 -> 203
          63 -> 176
          64 -> 15
          65 -> 202
          66 -> 250
          67 -> 41
          68 -> 109
          69 -> 185
          70 -> 229
          71 -> 247
          72 -> 188
          73 -> 71
          74 -> 47
          75 -> 5
          76 -> 253
          77 -> 207
          78 -> 151
          79 -> 169
          80 -> 123
          81 -> 9
          82 -> 130
          83 -> 98
          84 -> 120
          85 -> 211
          86 -> 44
          87 -> 221
          88 -> 81
          89 -> 179
          90 -> 182
          91 -> 38
          92 -> 82
          93 -> 177
          94 -> 77
          95 -> 187
          96 -> 111
          97 -> 213
          98 -> 134
          99 -> 73
          100 -> 19
          101 -> 17
          102 -> 184
          103 -> 26
          104 -> 35
          105 -> 126
          106 -> 163
          107 -> 150
          108 -> 128
          109 -> 93
          110 -> 76
          111 -> 36
          112 -> 193
          113 -> 92
          114 -> 242
          115 -> 220
          116 -> 166
          117 -> 161
          118 -> 117
          119 -> 87
          120 -> 106
          121 -> 2
          122 -> 204
          123 -> 8
          124 -> 189
          125 -> 124
          126 -> 57
          127 -> 85
          128 -> 22
          129 -> 59
          130 -> 140
          131 -> 103
          132 -> 238
          133 -> 24
          134 -> 239
          135 -> 201
          136 -> 215
          137 -> 63
          138 -> 148
          139 -> 46
          140 -> 3
          141 -> 199
          142 -> 58
          143 -> 62
          144 -> 143
          145 -> 248
          146 -> 60
          147 -> 54
          148 -> 129
          149 -> 244
          150 -> 90
          151 -> 107
          152 -> 102
          153 -> 30
          154 -> 29
          155 -> 104
          156 -> 116
          157 -> 13
          158 -> 246
          159 -> 227
          160 -> 235
          161 -> 236
          162 -> 42
          163 -> 132
          164 -> 95
          165 -> 110
          166 -> 86
          167 -> 96
          168 -> 40
          169 -> 241
          170 -> 68
          171 -> 39
          172 -> 28
          173 -> 74
          174 -> 23
          175 -> 137
          176 -> 171
          177 -> 200
          178 -> 113
          179 -> 194
          180 -> 159
          181 -> 214
          182 -> 65
          183 -> 168
          184 -> 237
          185 -> 180
          186 -> 197
          187 -> 51
          188 -> 249
          189 -> 164
          190 -> 66
          191 -> 251
          192 -> 243
          193 -> 56
          194 -> 224
          195 -> 43
          196 -> 234
          197 -> 212
          198 -> 158
          199 -> 192
          200 -> 10
          201 -> 127
          202 -> 33
          203 -> 139
          204 -> 183
          205 -> 16
          206 -> 170
          207 -> 142
          208 -> 217
          209 -> 69
          210 -> 133
          211 -> 191
          212 -> 105
          213 -> 94
          214 -> 219
          215 -> 190
          216 -> 37
          217 -> 255
          218 -> 174
          219 -> 167
          220 -> 144
          221 -> 97
          222 -> 196
          223 -> 205
          224 -> 232
          225 -> 83
          226 -> 118
          227 -> 70
          228 -> 154
          229 -> 119
          230 -> 48
          231 -> 89
          232 -> 178
          233 -> 7
          234 -> 53
          235 -> 100
          236 -> 155
          237 -> 147
          238 -> 225
          239 -> 122
          240 -> 27
          241 -> 114
          242 -> 6
          243 -> 228
          244 -> 79
          245 -> 138
          246 -> 254
          247 -> 252
          248 -> 34
          249 -> 231
          250 -> 131
          251 -> 55
          252 -> 216
          253 -> 175
          254 -> 206
          else -> 45
        }
        // The low byte of `seed` minus the shift, wrapped into 0..255. For example, seed 3410 is
        // `0x0d52`, with low byte 82; with a shift of 88, that gives -6, which wraps to 250.
        var evenKey = (seed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // The second byte of `seed` minus the shift, wrapped the same way. For seed 3410, `0x0d52
        // ushr 8` is 13. Masking with `0xffff` first keeps negative seeds to their low two bytes.
        var oddKey = ((seed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by 3 within 8 bits and xored with the character just decoded, so each key depends on the
        // earlier output at that parity and decoding has to run front to back.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interning stores one shared instance per distinct text in the cache.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
