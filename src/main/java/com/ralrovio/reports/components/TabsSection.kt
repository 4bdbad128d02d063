package com.ralrovio.reports.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.util.Roboto

/**
 * A row of tabs, each its icon and text. The tab whose id equals selectedTab is drawn in the
 * accent colour over an accent bar; clicking a tab hands its id to onTabSelected.
 */
@Composable
fun TabsSection(
    selectedTab: String,
    tabs: List<TabNotificationData>,
    onTabSelected: (String) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        tabs.forEach { tab ->
            val selected = tab.tab == selectedTab
            val color = if (selected) Color(0xFF626FF5) else Color(0xFF777777)
            Column(
                // A tab without a column width is as wide as its icon and text.
                modifier = (tab.columnWidth?.let { Modifier.width(it.dp) } ?: Modifier.width(IntrinsicSize.Max))
                    .pointerHoverIcon(PointerIcon.Hand)
                    .clickable { onTabSelected(tab.tab) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(svgResource(tab.icon), tab.text, Modifier.size(20.dp), tint = color)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = tab.text,
                        color = color,
                        fontSize = 16.sp,
                        fontWeight = if (selected) FontWeight.W500 else FontWeight.W400,
                        fontFamily = if (selected) Roboto.medium else Roboto.regular,
                        lineHeight = 18.75.sp
                    )
                }
                // The bar under every tab keeps them aligned; only the selected one is coloured.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(3.dp)
                        .background(if (selected) Color(0xFF626FF5) else Color(0xFFF0F0F0))
                )
            }
        }
    }
}
