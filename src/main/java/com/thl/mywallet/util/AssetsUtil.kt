/*
 * Loads files bundled in the app's assets through the given Context, either decoding one into a
 * Bitmap or reading one as text into a single string. Each method opens its own asset stream and
 * closes it before returning.
 */
package com.thl.mywallet.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.BufferedReader
import java.io.InputStreamReader

object AssetsUtil {

    fun getImageForAssetsFile(ctx: Context?, fileName: String?): Bitmap? {
        val inputStream = ctx?.resources?.assets?.open(fileName)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        return bitmap
    }

    // Reads the whole asset file, joining its lines without separators.
    fun getJsonForAssetsFile(ctx: Context?, fileName: String): String {
        val sb = StringBuilder()
        var isr = ctx?.resources?.assets?.open(fileName)
        val isb = InputStreamReader(isr)
        val reader = BufferedReader(isb)
        var line: String?
        do {
            // readLine strips the line terminator and returns null at end of stream, which ends
            // the loop.
            line = reader.readLine();
            if (line != null) {
                sb.append(line);
            }
        } while (line != null)
        // Closing the reader also closes the wrapped asset stream.
        isb.close()
        isr?.close()
        return sb.toString()
    }
}
