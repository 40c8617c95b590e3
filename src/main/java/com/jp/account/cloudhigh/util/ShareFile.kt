package com.jp.account.cloudhigh.util

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

object ShareFile {

    /**
     * Opens the file with an app that can show it, reading it through the FileProvider.
     */
    fun openFileByApp(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, "com.jp.account.cloudhigh.fileprovider", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, type)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
