package standin

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.captureToImage
import java.io.File

/** A small PNG file of one solid [color] (needs Robolectric's native graphics). */
fun solidPng(color: Color): File =
  File.createTempFile("image", ".png").apply {
    // Every pixel is filled, so the decoded image holds only this one color.
    val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color.toArgb()) }
    // PNG is lossless, so the quality argument of 100 has no effect.
    outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
  }

/** True when a drawn pixel of the node has [color]. */
fun SemanticsNodeInteraction.draws(color: Color): Boolean {
  val pixels = captureToImage().toPixelMap()
  // Pixels must match exactly, so a pixel blended toward another color does not count.
  return (0 until pixels.width).any { x -> (0 until pixels.height).any { y -> pixels[x, y] == color } }
}
