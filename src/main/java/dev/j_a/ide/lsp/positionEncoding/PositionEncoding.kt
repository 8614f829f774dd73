package dev.j_a.ide.lsp.positionEncoding

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range

/** How a server counts the characters of a line: in UTF-8 bytes, UTF-16 code units or code points. */
enum class PositionEncoding(val kind: String) {
  UTF_8("utf-8"), UTF_16("utf-16"), UTF_32("utf-32");

  /** The units that the code point [codePoint] takes in this encoding. */
  private fun units(codePoint: Int): Int = when (this) {
    UTF_8 -> when {
      codePoint < 0x80 -> 1
      codePoint < 0x800 -> 2
      codePoint < 0x10000 -> 3
      else -> 4
    }
    UTF_16 -> Character.charCount(codePoint)
    UTF_32 -> 1
  }

  fun offsetToPosition(document: Document, offset: Int): Position {
    val line = document.getLineNumber(offset)
    val text = document.charsSequence
    var index = document.getLineStartOffset(line)
    var character = 0
    while (index < offset) {
      val codePoint = Character.codePointAt(text, index)
      character += units(codePoint)
      index += Character.charCount(codePoint)
    }
    return Position(line, character)
  }

  /** The document offset of [position]; a character past the line's end stays at the line's end. */
  fun positionToOffset(document: Document, position: Position): Int {
    if (position.line >= document.lineCount) return document.textLength
    val text = document.charsSequence
    val lineEnd = document.getLineEndOffset(position.line)
    var index = document.getLineStartOffset(position.line)
    var character = 0
    while (index < lineEnd && character < position.character) {
      val codePoint = Character.codePointAt(text, index)
      character += units(codePoint)
      index += Character.charCount(codePoint)
    }
    return index
  }

  companion object {
    /** The encoding that the server chose, UTF-16 where it chose none. */
    @JvmStatic
    fun of(kind: String?): PositionEncoding = entries.firstOrNull { it.kind == kind } ?: UTF_16
  }
}

fun rangeToTextRange(encoding: PositionEncoding, document: Document, range: Range): TextRange =
  TextRange(encoding.positionToOffset(document, range.start), encoding.positionToOffset(document, range.end))
