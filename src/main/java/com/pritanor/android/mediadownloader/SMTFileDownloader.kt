/*
 * Downloads the resource at a URL into a local file and returns the saved location, or null on any
 * failure. download opens an HTTP connection, gets the target file from SMTDownloaderUtility, then
 * has it copy the response stream into that file. Exceptions are only logged, and the connection
 * and stream are released either way.
 */
package com.pritanor.android.mediadownloader

import android.content.Context
import com.pritanor.android.logger.SMTLogger
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

internal class SMTFileDownloader(
    val context: Context,
    val url: String?,
    @SMTDownloadType var type: String,
    val isForInbox: Boolean = false
) {

    private val TAG = SMTFileDownloader::class.java.simpleName
    fun download(): String? {
        var fileUri: String? = null
        // A null url skips the download and yields null.
        url?.let { _ ->
            var inputStream: InputStream? = null
            var connection: HttpURLConnection? = null

            try {
                connection = URL(url).openConnection() as HttpURLConnection
                // An HTTP error status throws here, before any target file is chosen, so nothing
                // is saved.
                inputStream = connection.inputStream
                val file = SMTDownloaderUtility.getDownloadFile(context, url, type, isForInbox)

                if (inputStream != null) {
                    fileUri = SMTDownloaderUtility.saveFileToInternalStorage(inputStream, file)
                }
            } catch (exe: Exception) {
                SMTLogger.e(TAG, "${exe.message}")
            } finally {
                // Failures while releasing the connection or stream are only logged
                try {
                    connection?.disconnect()
                    inputStream?.close()
                } catch (exe: Exception) {
                    SMTLogger.e(TAG, "${exe.message}")
                }
            }
        }
        return fileUri
    }
}
