package com.jp.account.cloudhigh.util

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * Directory the bill export is written to: the app's external files directory (shared through
     * the FileProvider, see res/xml/file_paths.xml).
     */
    fun getDir(context: Context): File? = context.getExternalFilesDir(null)
}
