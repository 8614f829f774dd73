/*
 * Tests how PositionEncoding converts between document offsets and LSP positions for UTF-8, UTF-16
 * and UTF-32, on a line that mixes characters of one, two and four UTF-8 bytes. It also covers
 * range conversion, clamping past a line end, and the default encoding.
 */
package dev.j_a.ide.lsp.positionEncoding

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.TextRange
import org.eclipse.lsp4j.Position
import org.eclipse.lsp4j.Range
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PositionEncodingTest {
  // line 1 holds a two-byte character and a surrogate pair: 'b' is at offset 6
  private val document = Document("x\na\u00e9\uD83D\uDE00b\n")

  @Test
  fun `offsets and positions convert both ways in each encoding`() {
    val characters = mapOf(PositionEncoding.UTF_8 to 7, PositionEncoding.UTF_16 to 4, PositionEncoding.UTF_32 to 3)
    for ((encoding, character) in characters) {
      assertEquals(Position(1, character), encoding.offsetToPosition(document, 6), encoding.kind)
      assertEquals(6, encoding.positionToOffset(document, Position(1, character)), encoding.kind)
    }
  }

  @Test
  fun `ranges become text ranges, and a character past the line end stays at the line end`() {
    // UTF-32 columns 1 and 3 are é and b, at offsets 3 and 6, because the emoji takes two chars.
    assertEquals(TextRange(3, 6), rangeToTextRange(PositionEncoding.UTF_32, document, Range(Position(1, 1), Position(1, 3))))
    assertEquals(7, PositionEncoding.UTF_16.positionToOffset(document, Position(1, 40)))
    assertEquals(PositionEncoding.UTF_16, PositionEncoding.of(null))
  }
}
