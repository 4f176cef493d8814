/*
 * Shows a language picker whose checked row lives in local state. The choice is written to
 * DisplayPrefs.language and onBack is called only from the header's done action. onBack is also
 * handed to the header as its own separate callback.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bravetor.admin.ui.components.FormCheckRow
import com.bravetor.admin.ui.components.FormDivider
import com.bravetor.admin.ui.components.FormGroup
import com.bravetor.admin.ui.components.FormPageHeaderCancelDone
import com.bravetor.admin.ui.theme.DisplayPrefs

/**
 * Rows are checked by plain string equality with the stored value, so a saved language not in this
 * list leaves every row unchecked.
 */
private val LanguageOptions = listOf("中文", "英文")

@Composable
fun LanguageScreen(onBack: () -> Unit = {}) {
    // The remember has no keys, so DisplayPrefs.language is read only once, when the screen enters
    // composition, and edits here stay local until done.
    var selected by remember { mutableStateOf(DisplayPrefs.language) }
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding()
            .verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The choice is only saved when "done" is pressed
        FormPageHeaderCancelDone("多语言", onBack) { DisplayPrefs.language = selected; onBack() }
        Spacer(Modifier.height(16.dp))
        FormGroup {
            LanguageOptions.forEachIndexed { i, opt ->
                FormCheckRow(opt, selected == opt) { selected = opt }
                // Dividers go only between rows: with two options, one divider follows index 0 and
                // none follows the last.
                if (i != LanguageOptions.lastIndex) FormDivider()
            }
        }
        Spacer(Modifier.height(40.dp))
    }
}
