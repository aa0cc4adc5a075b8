/*
 * Derives names and extensions for files referenced by a Uri. getFileName takes the provider's
 * display name, the file's own name, or a random UUID name whose extension comes from
 * getFileExtension. stripNonAscii separately filters a string down to printable ASCII.
 */
package com.pelnemex.support.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.net.toFile
import java.io.File
import java.util.UUID

object FileUtil2 {

    /**
     * Keeps only characters from space through tilde, so "Año\n1" becomes "Ao1"; tabs and newlines
     * are dropped as well.
     */
    @JvmStatic
    fun stripNonAscii(str: String): String {
        val stringBuilder = java.lang.StringBuilder()
        for (element in str) {
            if (element in ' '..'~') stringBuilder.append(element)
        }
        return stringBuilder.toString()
    }

    /**
     * Content URIs use the provider's MIME type, so image/png gives ".png"; other URIs take the
     * extension from the path, so /sdcard/a.mp4 gives ".mp4". A null or unresolved result yields
     * an empty string, never a lone dot.
     */
    @JvmStatic
    fun getFileExtension(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        // 先尝试从 MIME 类型获取扩展名
        val mimeTypeExtension = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            val mimeType = context.contentResolver.getType(uri)
            mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
        } else {
            // 文件路径的 URI 获取扩展名
            val extension = uri.path?.let { MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(it)).toString()) }
            extension ?: ""
        }

        return if (mimeTypeExtension.isNullOrEmpty()) "" else ".$mimeTypeExtension"
    }


    @JvmStatic
    fun getFileName(context: Context, fileUri: Uri): String {
        return when (fileUri.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                queryDisplayName(context, fileUri) ?: generateRandomName(context, fileUri)
            }
            ContentResolver.SCHEME_FILE -> {
                fileUri.toFile().name // 提取文件名，不包含路径
            }
            else -> {
                generateRandomName(context, fileUri) // 对于未知类型，生成随机名字
            }
        }
    }

    @JvmStatic
    private fun queryDisplayName(context: Context, uri: Uri): String? {
        var displayName: String? = null
        try {
            val cursor: Cursor? = context.contentResolver.query(uri, null, null, null, null, null)
            cursor?.use {
                it.moveToFirst()
                val nameIndex: Int = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when there is no display-name column, and any query
                // exception is swallowed; both leave the name null, so getFileName falls back to a
                // random name.
                if (nameIndex >= 0 && nameIndex < it.getColumnCount()) {
                    displayName = it.getString(nameIndex)
                }
                it.close()
            }
        } catch (e: Exception) {
            // 捕获 SQLException 和其他异常
        }
        return displayName
    }

    // 扩展名已带有前导点
    @JvmStatic
    private fun generateRandomName(context: Context, uri: Uri): String {
        return UUID.randomUUID().toString() + getFileExtension(context, uri)
    }


}
