package dev.ide.lsp.impl;

import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenModifiers;
import dev.j_a.ide.lsp.api.semanticTokens.SemanticTokenTypes;

import kotlin.collections.CollectionsKt;

import org.eclipse.lsp4j.CallHierarchyCapabilities;
import org.eclipse.lsp4j.ClientCapabilities;
import org.eclipse.lsp4j.CodeActionCapabilities;
import org.eclipse.lsp4j.CodeActionKindCapabilities;
import org.eclipse.lsp4j.CodeActionLiteralSupportCapabilities;
import org.eclipse.lsp4j.CodeActionResolveSupportCapabilities;
import org.eclipse.lsp4j.CodeLensCapabilities;
import org.eclipse.lsp4j.CodeLensWorkspaceCapabilities;
import org.eclipse.lsp4j.ColorProviderCapabilities;
import org.eclipse.lsp4j.CompletionCapabilities;
import org.eclipse.lsp4j.CompletionItemCapabilities;
import org.eclipse.lsp4j.CompletionItemKindCapabilities;
import org.eclipse.lsp4j.CompletionItemResolveSupportCapabilities;
import org.eclipse.lsp4j.CompletionItemTag;
import org.eclipse.lsp4j.CompletionItemTagSupportCapabilities;
import org.eclipse.lsp4j.CompletionListCapabilities;
import org.eclipse.lsp4j.DefinitionCapabilities;
import org.eclipse.lsp4j.DiagnosticCapabilities;
import org.eclipse.lsp4j.DiagnosticWorkspaceCapabilities;
import org.eclipse.lsp4j.DiagnosticsTagSupport;
import org.eclipse.lsp4j.DidChangeWatchedFilesCapabilities;
import org.eclipse.lsp4j.DocumentHighlightCapabilities;
import org.eclipse.lsp4j.DocumentLinkCapabilities;
import org.eclipse.lsp4j.DocumentSymbolCapabilities;
import org.eclipse.lsp4j.ExecuteCommandCapabilities;
import org.eclipse.lsp4j.FileOperationsWorkspaceCapabilities;
import org.eclipse.lsp4j.FoldingRangeCapabilities;
import org.eclipse.lsp4j.FoldingRangeKindSupportCapabilities;
import org.eclipse.lsp4j.FoldingRangeSupportCapabilities;
import org.eclipse.lsp4j.FormattingCapabilities;
import org.eclipse.lsp4j.GeneralClientCapabilities;
import org.eclipse.lsp4j.HoverCapabilities;
import org.eclipse.lsp4j.ImplementationCapabilities;
import org.eclipse.lsp4j.InlayHintCapabilities;
import org.eclipse.lsp4j.InlayHintResolveSupportCapabilities;
import org.eclipse.lsp4j.InlayHintWorkspaceCapabilities;
import org.eclipse.lsp4j.LinkedEditingRangeCapabilities;
import org.eclipse.lsp4j.MarkdownCapabilities;
import org.eclipse.lsp4j.OnTypeFormattingCapabilities;
import org.eclipse.lsp4j.PrepareSupportDefaultBehavior;
import org.eclipse.lsp4j.PublishDiagnosticsCapabilities;
import org.eclipse.lsp4j.RangeFormattingCapabilities;
import org.eclipse.lsp4j.ReferencesCapabilities;
import org.eclipse.lsp4j.RegularExpressionsCapabilities;
import org.eclipse.lsp4j.RenameCapabilities;
import org.eclipse.lsp4j.SelectionRangeCapabilities;
import org.eclipse.lsp4j.SemanticTokensCapabilities;
import org.eclipse.lsp4j.SemanticTokensClientCapabilitiesRequests;
import org.eclipse.lsp4j.SemanticTokensClientCapabilitiesRequestsFull;
import org.eclipse.lsp4j.ShowDocumentCapabilities;
import org.eclipse.lsp4j.SignatureHelpCapabilities;
import org.eclipse.lsp4j.SignatureInformationCapabilities;
import org.eclipse.lsp4j.StaleRequestCapabilities;
import org.eclipse.lsp4j.SymbolCapabilities;
import org.eclipse.lsp4j.SymbolKindCapabilities;
import org.eclipse.lsp4j.SymbolTagSupportCapabilities;
import org.eclipse.lsp4j.SynchronizationCapabilities;
import org.eclipse.lsp4j.TextDocumentClientCapabilities;
import org.eclipse.lsp4j.TypeDefinitionCapabilities;
import org.eclipse.lsp4j.TypeHierarchyCapabilities;
import org.eclipse.lsp4j.WindowClientCapabilities;
import org.eclipse.lsp4j.WindowShowMessageRequestActionItemCapabilities;
import org.eclipse.lsp4j.WindowShowMessageRequestCapabilities;
import org.eclipse.lsp4j.WorkspaceClientCapabilities;
import org.eclipse.lsp4j.WorkspaceEditCapabilities;
import org.eclipse.lsp4j.WorkspaceSymbolResolveSupportCapabilities;
import org.eclipse.lsp4j.jsonrpc.messages.Either;

/**  This is used to tell the server what language features the client supports. */
public final class ClientCapabilitiesFactory {
    public static final ClientCapabilities createClientCapabilities() {
        final ClientCapabilities capabilities = new ClientCapabilities(ClientCapabilitiesFactory.createWorkspaceCapabilities(), ClientCapabilitiesFactory.createTextDocumentCapabilities(), ClientCapabilitiesFactory.createWindowCapabilities(), null);
        {
            final GeneralClientCapabilities _general = new GeneralClientCapabilities();
            _general.setPositionEncodings(CollectionsKt.listOf(decodeString(-10770, -8374), decodeString(-10800, 21091), decodeString(-10769, -9593)));
            _general.setRegularExpressions(new RegularExpressionsCapabilities(decodeString(-10762, -20152), decodeString(-10787, -29730)));
            _general.setStaleRequestSupport(new StaleRequestCapabilities(true, CollectionsKt.emptyList()));
            final MarkdownCapabilities _markdown = new MarkdownCapabilities(decodeString(-10785, -11385), decodeString(-10789, 16053));
            _markdown.setAllowedTags(CollectionsKt.listOf(decodeString(-10813, 30278), decodeString(-10782, -13282), decodeString(-10758, -10561), decodeString(-10753, -30981), decodeString(-10756, 15870), decodeString(-10799, -3084), decodeString(-10807, -11072), decodeString(-10760, 21143), decodeString(-10781, -10256), decodeString(-10766, 2879), decodeString(-10809, -24272), decodeString(-10761, 12680), decodeString(-10775, -20781), decodeString(-10792, 22368), decodeString(-10802, -28236), "", decodeString(-10816, 26024), decodeString(-10791, -5945), decodeString(-10763, 21178), decodeString(-10765, -134), "", decodeString(-10806, -20760), decodeString(-10790, -18257), decodeString(-10772, 17108), decodeString(-10773, 16013)));
            _general.setMarkdown(_markdown);
            capabilities.setGeneral(_general);
        }
        return capabilities;
    }

    private static final WorkspaceClientCapabilities createWorkspaceCapabilities() {
        final WorkspaceClientCapabilities workspace = new WorkspaceClientCapabilities();
        workspace.setApplyEdit(true);
        {
            final CodeLensWorkspaceCapabilities _codeLens = new CodeLensWorkspaceCapabilities();
            _codeLens.setRefreshSupport(true);
            workspace.setCodeLens(_codeLens);
        }
        workspace.setConfiguration(true);
        {
            final DiagnosticWorkspaceCapabilities _diagnostics = new DiagnosticWorkspaceCapabilities();
            _diagnostics.setRefreshSupport(true);
            workspace.setDiagnostics(_diagnostics);
        }
        {
            final DidChangeWatchedFilesCapabilities _didChangeWatchedFiles = new DidChangeWatchedFilesCapabilities();
            _didChangeWatchedFiles.setDynamicRegistration(true);
            _didChangeWatchedFiles.setRelativePatternSupport(true);
            workspace.setDidChangeWatchedFiles(_didChangeWatchedFiles);
        }
        {
            final ExecuteCommandCapabilities _executeCommand = new ExecuteCommandCapabilities();
            _executeCommand.setDynamicRegistration(true);
            workspace.setExecuteCommand(_executeCommand);
        }
        {
            final FileOperationsWorkspaceCapabilities _fileOperations = new FileOperationsWorkspaceCapabilities();
            _fileOperations.setWillCreate(true);
            _fileOperations.setWillDelete(true);
            _fileOperations.setWillRename(true);
            _fileOperations.setDidCreate(true);
            _fileOperations.setDidDelete(true);
            _fileOperations.setDidRename(true);
            workspace.setFileOperations(_fileOperations);
        }
        {
            final InlayHintWorkspaceCapabilities _inlayHint = new InlayHintWorkspaceCapabilities();
            _inlayHint.setRefreshSupport(true);
            workspace.setInlayHint(_inlayHint);
        }
        {
            final SymbolCapabilities _symbol = new SymbolCapabilities();
            _symbol.setDynamicRegistration(true);
            _symbol.setSymbolKind(new SymbolKindCapabilities(CapabilityValues.symbolKinds));
            _symbol.setResolveSupport(new WorkspaceSymbolResolveSupportCapabilities(CollectionsKt.listOf(decodeString(-10774, -14293))));
            workspace.setSymbol(_symbol);
        }
        {
            final WorkspaceEditCapabilities _workspaceEdit = new WorkspaceEditCapabilities();
            _workspaceEdit.setDocumentChanges(true);
            _workspaceEdit.setNormalizesLineEndings(true);
            _workspaceEdit.setResourceOperations(CollectionsKt.listOf(decodeString(-10759, -19896), decodeString(-10814, -28260), decodeString(-10803, 4900)));
            _workspaceEdit.setFailureHandling(decodeString(-10754, 7524));
            _workspaceEdit.setChangeAnnotationSupport(null);
            workspace.setWorkspaceEdit(_workspaceEdit);
        }
        workspace.setWorkspaceFolders(true);
        return workspace;
    }

    private static final TextDocumentClientCapabilities createTextDocumentCapabilities() {
        final TextDocumentClientCapabilities text = new TextDocumentClientCapabilities();
        {
            final CodeActionCapabilities _codeAction = new CodeActionCapabilities();
            _codeAction.setDynamicRegistration(true);
            _codeAction.setResolveSupport(new CodeActionResolveSupportCapabilities(CollectionsKt.listOf(decodeString(-10779, 9256))));
            _codeAction.setDataSupport(true);
            _codeAction.setIsPreferredSupport(true);
            _codeAction.setDisabledSupport(true);
            _codeAction.setHonorsChangeAnnotations(true);
            {
                final CodeActionLiteralSupportCapabilities _codeActionLiteralSupport = new CodeActionLiteralSupportCapabilities();
                {
                    final CodeActionKindCapabilities _codeActionKind = new CodeActionKindCapabilities();
                    _codeActionKind.setValueSet(CollectionsKt.listOf("", decodeString(-10810, -832), decodeString(-10811, 8836), decodeString(-10815, -13034), decodeString(-10801, 30377), decodeString(-10808, 30980), decodeString(-10771, -26983), decodeString(-10767, -9089), decodeString(-10805, -9678)));
                    _codeActionLiteralSupport.setCodeActionKind(_codeActionKind);
                }
                _codeAction.setCodeActionLiteralSupport(_codeActionLiteralSupport);
            }
            text.setCodeAction(_codeAction);
        }
        {
            final CodeLensCapabilities _codeLens = new CodeLensCapabilities();
            _codeLens.setDynamicRegistration(true);
            text.setCodeLens(_codeLens);
        }
        {
            final CompletionCapabilities _completion = new CompletionCapabilities();
            _completion.setDynamicRegistration(true);
            {
                final CompletionItemCapabilities _completionItem = new CompletionItemCapabilities();
                _completion.setCompletionList(new CompletionListCapabilities(CollectionsKt.listOf(decodeString(-10776, -6834), decodeString(-10755, 15615))));
                _completionItem.setCommitCharactersSupport(false);
                _completion.setCompletionItemKind(new CompletionItemKindCapabilities(CapabilityValues.completionItemKinds));
                _completion.setContextSupport(true);
                _completionItem.setDeprecatedSupport(true);
                _completionItem.setDocumentationFormat(CollectionsKt.listOf(decodeString(-10812, -20080), decodeString(-10783, -25731)));
                _completionItem.setInsertReplaceSupport(true);
                _completionItem.setLabelDetailsSupport(true);
                _completionItem.setPreselectSupport(false);
                _completionItem.setResolveSupport(new CompletionItemResolveSupportCapabilities(CollectionsKt.listOf(decodeString(-10780, -7080))));
                _completionItem.setSnippetSupport(true);
                _completionItem.setTagSupport(new CompletionItemTagSupportCapabilities(CollectionsKt.listOf(CompletionItemTag.Deprecated)));
                _completion.setCompletionItem(_completionItem);
            }
            text.setCompletion(_completion);
        }
        {
            final ColorProviderCapabilities _colorProvider = new ColorProviderCapabilities();
            _colorProvider.setDynamicRegistration(true);
            text.setColorProvider(_colorProvider);
        }
        {
            final DefinitionCapabilities _definition = new DefinitionCapabilities();
            _definition.setDynamicRegistration(true);
            _definition.setLinkSupport(true);
            text.setDefinition(_definition);
        }
        {
            final DocumentHighlightCapabilities _documentHighlight = new DocumentHighlightCapabilities();
            _documentHighlight.setDynamicRegistration(true);
            text.setDocumentHighlight(_documentHighlight);
        }
        {
            final DocumentLinkCapabilities _documentLink = new DocumentLinkCapabilities();
            _documentLink.setDynamicRegistration(true);
            _documentLink.setTooltipSupport(true);
            text.setDocumentLink(_documentLink);
        }
        {
            final DocumentSymbolCapabilities _documentSymbol = new DocumentSymbolCapabilities();
            _documentSymbol.setDynamicRegistration(true);
            _documentSymbol.setHierarchicalDocumentSymbolSupport(true);
            _documentSymbol.setSymbolKind(new SymbolKindCapabilities(CapabilityValues.symbolKinds));
            _documentSymbol.setLabelSupport(true);
            _documentSymbol.setTagSupport(new SymbolTagSupportCapabilities(CapabilityValues.symbolTags));
            text.setDocumentSymbol(_documentSymbol);
        }
        {
            final FoldingRangeCapabilities _foldingRange = new FoldingRangeCapabilities();
            _foldingRange.setDynamicRegistration(true);
            _foldingRange.setLineFoldingOnly(false);
            {
                final FoldingRangeKindSupportCapabilities _foldingRangeKind = new FoldingRangeKindSupportCapabilities();
                _foldingRangeKind.setValueSet(CollectionsKt.listOf(decodeString(-10757, -18541), decodeString(-10804, 16787), decodeString(-10788, -21394)));
                _foldingRange.setFoldingRangeKind(_foldingRangeKind);
            }
            {
                final FoldingRangeSupportCapabilities _foldingRangeSupport = new FoldingRangeSupportCapabilities();
                _foldingRangeSupport.setCollapsedText(true);
                _foldingRange.setFoldingRange(_foldingRangeSupport);
            }
            text.setFoldingRange(_foldingRange);
        }
        {
            final FormattingCapabilities _formatting = new FormattingCapabilities();
            _formatting.setDynamicRegistration(true);
            text.setFormatting(_formatting);
        }
        {
            final ImplementationCapabilities _implementation = new ImplementationCapabilities();
            _implementation.setDynamicRegistration(true);
            _implementation.setLinkSupport(true);
            text.setImplementation(_implementation);
        }
        {
            final LinkedEditingRangeCapabilities _linkedEditingRange = new LinkedEditingRangeCapabilities();
            _linkedEditingRange.setDynamicRegistration(true);
            text.setLinkedEditingRange(_linkedEditingRange);
        }
        {
            final RangeFormattingCapabilities _rangeFormatting = new RangeFormattingCapabilities();
            _rangeFormatting.setDynamicRegistration(true);
            text.setRangeFormatting(_rangeFormatting);
        }
        {
            final OnTypeFormattingCapabilities _onTypeFormatting = new OnTypeFormattingCapabilities();
            _onTypeFormatting.setDynamicRegistration(false);
            text.setOnTypeFormatting(_onTypeFormatting);
        }
        {
            final HoverCapabilities _hover = new HoverCapabilities();
            _hover.setDynamicRegistration(true);
            _hover.setContentFormat(CollectionsKt.listOf(decodeString(-10768, -23559), decodeString(-10784, -14844)));
            text.setHover(_hover);
        }
        {
            final InlayHintCapabilities _inlayHint = new InlayHintCapabilities();
            _inlayHint.setDynamicRegistration(true);
            _inlayHint.setResolveSupport(new InlayHintResolveSupportCapabilities(CollectionsKt.listOf(decodeString(-10786, -360), decodeString(-10778, -3156), decodeString(-10777, -16914))));
            text.setInlayHint(_inlayHint);
        }
        {
            final SelectionRangeCapabilities _selectionRange = new SelectionRangeCapabilities();
            _selectionRange.setDynamicRegistration(true);
            text.setSelectionRange(_selectionRange);
        }
        {
            final ReferencesCapabilities _references = new ReferencesCapabilities();
            _references.setDynamicRegistration(true);
            text.setReferences(_references);
        }
        {
            final SignatureHelpCapabilities _signatureHelp = new SignatureHelpCapabilities();
            _signatureHelp.setDynamicRegistration(true);
            _signatureHelp.setContextSupport(true);
            {
                final SignatureInformationCapabilities _signatureInformation = new SignatureInformationCapabilities();
                _signatureInformation.setActiveParameterSupport(true);
                _signatureInformation.setDocumentationFormat(CollectionsKt.listOf(decodeString(-10784, -14844), decodeString(-10768, -23559)));
                _signatureHelp.setSignatureInformation(_signatureInformation);
            }
            text.setSignatureHelp(_signatureHelp);
        }
        {
            final SynchronizationCapabilities _synchronization = new SynchronizationCapabilities();
            _synchronization.setDynamicRegistration(true);
            _synchronization.setWillSave(true);
            _synchronization.setDidSave(true);
            text.setSynchronization(_synchronization);
        }
        {
            final TypeDefinitionCapabilities _typeDefinition = new TypeDefinitionCapabilities();
            _typeDefinition.setDynamicRegistration(true);
            _typeDefinition.setLinkSupport(true);
            text.setTypeDefinition(_typeDefinition);
        }
        {
            final DiagnosticCapabilities _diagnostic = new DiagnosticCapabilities();
            _diagnostic.setDynamicRegistration(true);
            _diagnostic.setRelatedDocumentSupport(true);
            text.setDiagnostic(_diagnostic);
        }
        {
            final PublishDiagnosticsCapabilities _publishDiagnostics = new PublishDiagnosticsCapabilities();
            _publishDiagnostics.setCodeDescriptionSupport(true);
            _publishDiagnostics.setDataSupport(true);
            _publishDiagnostics.setRelatedInformation(true);
            _publishDiagnostics.setTagSupport(Either.forRight(new DiagnosticsTagSupport(CapabilityValues.diagnosticTags)));
            _publishDiagnostics.setVersionSupport(true);
            text.setPublishDiagnostics(_publishDiagnostics);
        }
        {
            final TypeHierarchyCapabilities _typeHierarchy = new TypeHierarchyCapabilities();
            _typeHierarchy.setDynamicRegistration(true);
            text.setTypeHierarchy(_typeHierarchy);
        }
        {
            final CallHierarchyCapabilities _callHierarchy = new CallHierarchyCapabilities();
            _callHierarchy.setDynamicRegistration(true);
            text.setCallHierarchy(_callHierarchy);
        }
        {
            final RenameCapabilities _rename = new RenameCapabilities();
            _rename.setDynamicRegistration(true);
            _rename.setPrepareSupport(true);
            _rename.setPrepareSupportDefaultBehavior(PrepareSupportDefaultBehavior.Identifier);
            _rename.setHonorsChangeAnnotations(true);
            text.setRename(_rename);
        }
        {
            final LinkedEditingRangeCapabilities _linkedEditingRange = new LinkedEditingRangeCapabilities();
            _linkedEditingRange.setDynamicRegistration(true);
            text.setLinkedEditingRange(_linkedEditingRange);
        }
        {
            final SemanticTokensCapabilities _semanticTokens = new SemanticTokensCapabilities();
            _semanticTokens.setDynamicRegistration(true);
            {
                final SemanticTokensClientCapabilitiesRequests _requests = new SemanticTokensClientCapabilitiesRequests();
                {
                    final SemanticTokensClientCapabilitiesRequestsFull _full = new SemanticTokensClientCapabilitiesRequestsFull();
                    _full.setDelta(true);
                    _requests.setFull(Either.<Boolean,SemanticTokensClientCapabilitiesRequestsFull>forRight(_full));
                }
                _requests.setRange(Either.<Boolean,Object>forLeft(false));
                _semanticTokens.setRequests(_requests);
            }
            _semanticTokens.setTokenTypes(SemanticTokenTypes.registeredNames());
            _semanticTokens.setTokenModifiers(SemanticTokenModifiers.registeredNames());
            _semanticTokens.setFormats(CollectionsKt.listOf(decodeString(-10764, 11933)));
            _semanticTokens.setOverlappingTokenSupport(true);
            _semanticTokens.setMultilineTokenSupport(true);
            _semanticTokens.setServerCancelSupport(true);
            _semanticTokens.setAugmentsSyntaxTokens(true);
            text.setSemanticTokens(_semanticTokens);
        }
        return text;
    }

    private static final WindowClientCapabilities createWindowCapabilities() {
        final WindowClientCapabilities window = new WindowClientCapabilities();
        window.setWorkDoneProgress(true);
        {
            final ShowDocumentCapabilities _showDocument = new ShowDocumentCapabilities();
            _showDocument.setSupport(true);
            window.setShowDocument(_showDocument);
        }
        {
            final WindowShowMessageRequestCapabilities _showMessage = new WindowShowMessageRequestCapabilities();
            {
                final WindowShowMessageRequestActionItemCapabilities _messageActionItem = new WindowShowMessageRequestActionItemCapabilities();
                _messageActionItem.setAdditionalPropertiesSupport(true);
                _showMessage.setMessageActionItem(_messageActionItem);
            }
            window.setShowMessage(_showMessage);
        }
        return window;
    }

    // Decodes the table entry selected by index on first use and caches the result.
    private static String decodeString(final int index, final int seed) {
        final int k = (index ^ 0xFFFFD5E8) & 0xFFFF;
        if (ClientCapabilitiesFactory.decodedStrings[k] == null) {
            int i = 0;
            final char[] carr = ClientCapabilitiesFactory.encryptedStrings[k].toCharArray();
            switch (carr[0] & 0xFF) {
                case 0: {
                    i = 197;
                    break;
                }
                case 1: {
                    i = 140;
                    break;
                }
                case 2: {
                    i = 146;
                    break;
                }
                case 3: {
                    i = 121;
                    break;
                }
                case 4: {
                    i = 96;
                    break;
                }
                case 5: {
                    i = 143;
                    break;
                }
                case 6: {
                    i = 160;
                    break;
                }
                case 7: {
                    i = 214;
                    break;
                }
                case 8: {
                    i = 255;
                    break;
                }
                case 9: {
                    i = 217;
                    break;
                }
                case 10: {
                    i = 55;
                    break;
                }
                case 11: {
                    i = 224;
                    break;
                }
                case 12: {
                    i = 41;
                    break;
                }
                case 13: {
                    i = 59;
                    break;
                }
                case 14: {
                    i = 27;
                    break;
                }
                case 15: {
                    i = 65;
                    break;
                }
                case 16: {
                    i = 54;
                    break;
                }
                case 17: {
                    i = 250;
                    break;
                }
                case 18: {
                    i = 129;
                    break;
                }
                case 19: {
                    i = 132;
                    break;
                }
                case 20: {
                    i = 44;
                    break;
                }
                case 21: {
                    i = 50;
                    break;
                }
                case 22: {
                    i = 219;
                    break;
                }
                case 23: {
                    i = 178;
                    break;
                }
                case 24: {
                    i = 105;
                    break;
                }
                case 25: {
                    i = 56;
                    break;
                }
                case 26: {
                    i = 194;
                    break;
                }
                case 27: {
                    i = 234;
                    break;
                }
                case 28: {
                    i = 62;
                    break;
                }
                case 29: {
                    i = 47;
                    break;
                }
                case 30: {
                    i = 107;
                    break;
                }
                case 31: {
                    i = 99;
                    break;
                }
                case 32: {
                    i = 211;
                    break;
                }
                case 33: {
                    i = 207;
                    break;
                }
                case 34: {
                    i = 145;
                    break;
                }
                case 35: {
                    i = 68;
                    break;
                }
                case 36: {
                    i = 182;
                    break;
                }
                case 37: {
                    i = 117;
                    break;
                }
                case 38: {
                    i = 133;
                    break;
                }
                case 39: {
                    i = 225;
                    break;
                }
                case 40: {
                    i = 119;
                    break;
                }
                case 41: {
                    i = 24;
                    break;
                }
                case 42: {
                    i = 48;
                    break;
                }
                case 43: {
                    i = 11;
                    break;
                }
                case 44: {
                    i = 245;
                    break;
                }
                case 45: {
                    i = 183;
                    break;
                }
                case 46: {
                    i = 91;
                    break;
                }
                case 47: {
                    i = 111;
                    break;
                }
                case 48: {
                    i = 176;
                    break;
                }
                case 49: {
                    i = 141;
                    break;
                }
                case 50: {
                    i = 74;
                    break;
                }
                case 51: {
                    i = 118;
                    break;
                }
                case 52: {
                    i = 223;
                    break;
                }
                case 53: {
                    i = 61;
                    break;
                }
                case 54: {
                    i = 13;
                    break;
                }
                case 55: {
                    i = 90;
                    break;
                }
                case 56: {
                    i = 127;
                    break;
                }
                case 57: {
                    i = 6;
                    break;
                }
                case 58: {
                    i = 15;
                    break;
                }
                case 59: {
                    i = 142;
                    break;
                }
                case 60: {
                    i = 188;
                    break;
                }
                case 61: {
                    i = 95;
                    break;
                }
                case 62: {
                    i = 108;
                    break;
                }
                case 63: {
                    i = 130;
                    break;
                }
                case 64: {
                    i = 181;
                    break;
                }
                case 65: {
                    i = 235;
                    break;
                }
                case 66: {
                    i = 202;
                    break;
                }
                case 67: {
                    i = 97;
                    break;
                }
                case 68: {
                    i = 123;
                    break;
                }
                case 69: {
                    i = 104;
                    break;
                }
                case 70: {
                    i = 70;
                    break;
                }
                case 71: {
                    i = 200;
                    break;
                }
                case 72: {
                    i = 238;
                    break;
                }
                case 73: {
                    i = 228;
                    break;
                }
                case 74: {
                    i = 239;
                    break;
                }
                case 75: {
                    i = 203;
                    break;
                }
                case 76: {
                    i = 52;
                    break;
                }
                case 77: {
                    i = 168;
                    break;
                }
                case 78: {
                    i = 246;
                    break;
                }
                case 79: {
                    i = 201;
                    break;
                }
                case 80: {
                    i = 14;
                    break;
                }
                case 81: {
                    i = 85;
                    break;
                }
                case 82: {
                    i = 100;
                    break;
                }
                case 83: {
                    i = 88;
                    break;
                }
                case 84: {
                    i = 43;
                    break;
                }
                case 85: {
                    i = 12;
                    break;
                }
                case 86: {
                    i = 162;
                    break;
                }
                case 87: {
                    i = 73;
                    break;
                }
                case 88: {
                    i = 174;
                    break;
                }
                case 89: {
                    i = 0;
                    break;
                }
                case 90: {
                    i = 125;
                    break;
                }
                case 91: {
                    i = 81;
                    break;
                }
                case 92: {
                    i = 110;
                    break;
                }
                case 93: {
                    i = 138;
                    break;
                }
                case 94: {
                    i = 30;
                    break;
                }
                case 95: {
                    i = 186;
                    break;
                }
                case 96: {
                    i = 98;
                    break;
                }
                case 97: {
                    i = 34;
                    break;
                }
                case 98: {
                    i = 58;
                    break;
                }
                case 99: {
                    i = 40;
                    break;
                }
                case 100: {
                    i = 109;
                    break;
                }
                case 101: {
                    i = 169;
                    break;
                }
                case 102: {
                    i = 126;
                    break;
                }
                case 103: {
                    i = 247;
                    break;
                }
                case 104: {
                    i = 170;
                    break;
                }
                case 105: {
                    i = 236;
                    break;
                }
                case 106: {
                    i = 148;
                    break;
                }
                case 107: {
                    i = 165;
                    break;
                }
                case 108: {
                    i = 177;
                    break;
                }
                case 109: {
                    i = 69;
                    break;
                }
                case 110: {
                    i = 36;
                    break;
                }
                case 111: {
                    i = 161;
                    break;
                }
                case 112: {
                    i = 17;
                    break;
                }
                case 113: {
                    i = 172;
                    break;
                }
                case 114: {
                    i = 1;
                    break;
                }
                case 115: {
                    i = 128;
                    break;
                }
                case 116: {
                    i = 113;
                    break;
                }
                case 117: {
                    i = 157;
                    break;
                }
                case 118: {
                    i = 221;
                    break;
                }
                case 119: {
                    i = 22;
                    break;
                }
                case 120: {
                    i = 53;
                    break;
                }
                case 121: {
                    i = 93;
                    break;
                }
                case 122: {
                    i = 35;
                    break;
                }
                case 123: {
                    i = 37;
                    break;
                }
                case 124: {
                    i = 112;
                    break;
                }
                case 125: {
                    i = 222;
                    break;
                }
                case 126: {
                    i = 218;
                    break;
                }
                case 127: {
                    i = 86;
                    break;
                }
                case 128: {
                    i = 137;
                    break;
                }
                case 129: {
                    i = 89;
                    break;
                }
                case 130: {
                    i = 83;
                    break;
                }
                case 131: {
                    i = 189;
                    break;
                }
                case 132: {
                    i = 251;
                    break;
                }
                case 133: {
                    i = 154;
                    break;
                }
                case 134: {
                    i = 84;
                    break;
                }
                case 135: {
                    i = 136;
                    break;
                }
                case 136: {
                    i = 152;
                    break;
                }
                case 137: {
                    i = 77;
                    break;
                }
                case 138: {
                    i = 243;
                    break;
                }
                case 139: {
                    i = 60;
                    break;
                }
                case 140: {
                    i = 193;
                    break;
                }
                case 141: {
                    i = 253;
                    break;
                }
                case 142: {
                    i = 254;
                    break;
                }
                case 143: {
                    i = 135;
                    break;
                }
                case 144: {
                    i = 242;
                    break;
                }
                case 145: {
                    i = 147;
                    break;
                }
                case 146: {
                    i = 106;
                    break;
                }
                case 147: {
                    i = 249;
                    break;
                }
                case 148: {
                    i = 187;
                    break;
                }
                case 149: {
                    i = 155;
                    break;
                }
                case 150: {
                    i = 144;
                    break;
                }
                case 151: {
                    i = 237;
                    break;
                }
                case 152: {
                    i = 78;
                    break;
                }
                case 153: {
                    i = 171;
                    break;
                }
                case 154: {
                    i = 208;
                    break;
                }
                case 155: {
                    i = 198;
                    break;
                }
                case 156: {
                    i = 175;
                    break;
                }
                case 157: {
                    i = 66;
                    break;
                }
                case 158: {
                    i = 7;
                    break;
                }
                case 159: {
                    i = 163;
                    break;
                }
                case 160: {
                    i = 167;
                    break;
                }
                case 161: {
                    i = 79;
                    break;
                }
                case 162: {
                    i = 82;
                    break;
                }
                case 163: {
                    i = 116;
                    break;
                }
                case 164: {
                    i = 71;
                    break;
                }
                case 165: {
                    i = 39;
                    break;
                }
                case 166: {
                    i = 25;
                    break;
                }
                case 167: {
                    i = 23;
                    break;
                }
                case 168: {
                    i = 33;
                    break;
                }
                case 169: {
                    i = 190;
                    break;
                }
                case 170: {
                    i = 220;
                    break;
                }
                case 171: {
                    i = 185;
                    break;
                }
                case 172: {
                    i = 51;
                    break;
                }
                case 173: {
                    i = 46;
                    break;
                }
                case 174: {
                    i = 57;
                    break;
                }
                case 175: {
                    i = 16;
                    break;
                }
                case 176: {
                    i = 252;
                    break;
                }
                case 177: {
                    i = 244;
                    break;
                }
                case 178: {
                    i = 204;
                    break;
                }
                case 179: {
                    i = 232;
                    break;
                }
                case 180: {
                    i = 164;
                    break;
                }
                case 181: {
                    i = 26;
                    break;
                }
                case 182: {
                    i = 63;
                    break;
                }
                case 183: {
                    i = 122;
                    break;
                }
                case 184: {
                    i = 20;
                    break;
                }
                case 185: {
                    i = 230;
                    break;
                }
                case 186: {
                    i = 231;
                    break;
                }
                case 187: {
                    i = 29;
                    break;
                }
                case 188: {
                    i = 101;
                    break;
                }
                case 189: {
                    i = 240;
                    break;
                }
                case 190: {
                    i = 150;
                    break;
                }
                case 191: {
                    i = 226;
                    break;
                }
                case 192: {
                    i = 166;
                    break;
                }
                case 193: {
                    i = 115;
                    break;
                }
                case 194: {
                    i = 210;
                    break;
                }
                case 195: {
                    i = 31;
                    break;
                }
                case 196: {
                    i = 233;
                    break;
                }
                case 197: {
                    i = 241;
                    break;
                }
                case 198: {
                    i = 80;
                    break;
                }
                case 199: {
                    i = 229;
                    break;
                }
                case 200: {
                    i = 45;
                    break;
                }
                case 201: {
                    i = 191;
                    break;
                }
                case 202: {
                    i = 209;
                    break;
                }
                case 203: {
                    i = 199;
                    break;
                }
                case 204: {
                    i = 4;
                    break;
                }
                case 205: {
                    i = 42;
                    break;
                }
                case 206: {
                    i = 72;
                    break;
                }
                case 207: {
                    i = 206;
                    break;
                }
                case 208: {
                    i = 192;
                    break;
                }
                case 209: {
                    i = 32;
                    break;
                }
                case 210: {
                    i = 131;
                    break;
                }
                case 211: {
                    i = 21;
                    break;
                }
                case 212: {
                    i = 205;
                    break;
                }
                case 213: {
                    i = 19;
                    break;
                }
                case 214: {
                    i = 159;
                    break;
                }
                case 215: {
                    i = 124;
                    break;
                }
                case 216: {
                    i = 151;
                    break;
                }
                case 217: {
                    i = 184;
                    break;
                }
                case 218: {
                    i = 216;
                    break;
                }
                case 219: {
                    i = 18;
                    break;
                }
                case 220: {
                    i = 149;
                    break;
                }
                case 221: {
                    i = 10;
                    break;
                }
                case 222: {
                    i = 67;
                    break;
                }
                case 223: {
                    i = 94;
                    break;
                }
                case 224: {
                    i = 156;
                    break;
                }
                case 225: {
                    i = 38;
                    break;
                }
                case 226: {
                    i = 195;
                    break;
                }
                case 227: {
                    i = 9;
                    break;
                }
                case 228: {
                    i = 248;
                    break;
                }
                case 229: {
                    i = 173;
                    break;
                }
                case 230: {
                    i = 180;
                    break;
                }
                case 231: {
                    i = 92;
                    break;
                }
                case 232: {
                    i = 158;
                    break;
                }
                case 233: {
                    i = 8;
                    break;
                }
                case 234: {
                    i = 196;
                    break;
                }
                case 235: {
                    i = 139;
                    break;
                }
                case 236: {
                    i = 134;
                    break;
                }
                case 237: {
                    i = 87;
                    break;
                }
                case 238: {
                    i = 114;
                    break;
                }
                case 239: {
                    i = 103;
                    break;
                }
                case 240: {
                    i = 213;
                    break;
                }
                case 241: {
                    i = 75;
                    break;
                }
                case 242: {
                    i = 64;
                    break;
                }
                case 243: {
                    i = 28;
                    break;
                }
                case 244: {
                    i = 5;
                    break;
                }
                case 245: {
                    i = 227;
                    break;
                }
                case 246: {
                    i = 179;
                    break;
                }
                case 247: {
                    i = 153;
                    break;
                }
                case 248: {
                    i = 3;
                    break;
                }
                case 249: {
                    i = 49;
                    break;
                }
                case 250: {
                    i = 2;
                    break;
                }
                case 251: {
                    i = 215;
                    break;
                }
                case 252: {
                    i = 102;
                    break;
                }
                case 253: {
                    i = 76;
                    break;
                }
                case 254: {
                    i = 120;
                    break;
                }
                default: {
                    i = 212;
                    break;
                }
            }
            final int keyL = i;
            int keyR2 = seed & 0xFF;
            keyR2 = keyR2 - keyL;
            if (keyR2 < 0) {
                keyR2 += 256;
            }
            int keyR3 = seed & 0xFFFF;
            keyR3 = keyR3 >>> 8;
            keyR3 = keyR3 - keyL;
            if (keyR3 < 0) {
                keyR3 += 256;
            }
            for (i = 0; i < carr.length; ++i) {
                int x = i % 2;
                if (x == 0) {
                    carr[i] ^= (char) keyR2;
                    keyR2 = (keyR2 << 5 | keyR2 >>> 3) ^ carr[i];
                    keyR2 &= 0xFF;
                }
                else {
                    carr[i] ^= (char) keyR3;
                    keyR3 = (keyR3 << 5 | keyR3 >>> 3) ^ carr[i];
                    keyR3 &= 0xFF;
                }
            }
            ClientCapabilitiesFactory.decodedStrings[k] = new String(carr).intern();
        }
        return ClientCapabilitiesFactory.decodedStrings[k];
    }

    private static final String[] decodedStrings;
    private static final String[] encryptedStrings;

    // The string table is stored as two masked blobs of length-prefixed chunks, unmasked here.
    static {
        final String[] strings = new String[58];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int mask = 95;
        boolean secondBlob = false;
        while (true) {
            position++;
            final char[] chunk = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int shift;
                switch (j % 7) {
                    case 0: {
                        shift = 19;
                        break;
                    }
                    case 1: {
                        shift = 24;
                        break;
                    }
                    case 2: {
                        shift = 94;
                        break;
                    }
                    case 3: {
                        shift = 75;
                        break;
                    }
                    case 4: {
                        shift = 26;
                        break;
                    }
                    case 5: {
                        shift = 123;
                        break;
                    }
                    default: {
                        shift = 89;
                        break;
                    }
                }
                chunk[j] = (char) (chunk[j] ^ (mask ^ shift));
                j++;
            } while (j < chunk.length);
            strings[count++] = new String(chunk).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            mask = 11;
            secondBlob = true;
        }
        encryptedStrings = strings;
        decodedStrings = new String[58];
    }
}
