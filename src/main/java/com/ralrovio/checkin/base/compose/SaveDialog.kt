package com.ralrovio.checkin.base.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.awt.AwtWindow
import com.adcentral.localization.two.AR
import dev.icerock.moko.resources.compose.stringResource
import java.awt.FileDialog
import java.awt.Frame

/**
 * The platform save dialog, opened with [defaultFileName]. Confirming calls [onSave] with the
 * chosen folder and file name; cancelling calls it with an empty folder, so the caller can close
 * the dialog without writing anything.
 */
@Composable
fun SaveDialog(defaultFileName: String, onSave: (filePath: String, fileName: String) -> Unit) {
    val title = stringResource(AR.strings.export_csv)
    AwtWindow(
        create = {
            object : FileDialog(null as Frame?, title, SAVE) {
                // Showing the dialog blocks until the user confirms or cancels.
                override fun setVisible(value: Boolean) {
                    super.setVisible(value)
                    if (value) {
                        val fileName = file
                        onSave(if (fileName == null) "" else directory, fileName ?: "")
                    }
                }
            }.apply { file = defaultFileName }
        },
        dispose = FileDialog::dispose
    )
}
