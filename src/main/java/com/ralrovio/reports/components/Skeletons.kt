/*
 * Draws the grey placeholder shapes shown while the store table or a report is loading. Every
 * block goes through skeletonBlock, so all of them share one color and corner radius. The sizes
 * loosely follow the real layouts, and the number of rows and cards is fixed rather than taken
 * from any data.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Grey placeholder block of the loading skeletons.
private fun Modifier.skeletonBlock(): Modifier =
    background(Color(0xFFF0F0F0), RoundedCornerShape(8.dp))

/**
 * Loading placeholder of the store table: its header bar, then rows of check, id, name and reviews.
 */
@Composable
fun StoresSkeleton() {
    // The 12 dp spacing separates the header bar from the rows and each row from the next.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header bar across the full width.
        Spacer(modifier = Modifier.fillMaxWidth().height(36.dp).skeletonBlock())
        // Always ten rows, however many stores later load.
        repeat(10) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 11.dp),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Square block standing for the check box, then fixed-width blocks for the id and
                // reviews around a name block that takes the leftover width.
                Spacer(modifier = Modifier.width(24.dp).height(24.dp).skeletonBlock())
                Spacer(modifier = Modifier.width(58.dp).height(16.dp).skeletonBlock())
                Spacer(modifier = Modifier.weight(1f).height(16.dp).skeletonBlock())
                Spacer(modifier = Modifier.width(70.dp).height(16.dp).skeletonBlock())
            }
        }
    }
}

/**
 * Loading placeholder of a report: a row of small cards above two chart cards and a wide card.
 */
@Composable
fun DefaultReportsSkeleton() {
    // The 15 dp spacing is shared by the rows and by the cards within each row.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(15.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
            // Four equal small cards, each taking a quarter of the width left after the gaps.
            repeat(4) { Spacer(modifier = Modifier.weight(1f).height(110.dp).skeletonBlock()) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(15.dp)) {
            // Two equal chart cards side by side.
            repeat(2) { Spacer(modifier = Modifier.weight(1f).height(320.dp).skeletonBlock()) }
        }
        // Wide card spanning the full width below the charts.
        Spacer(modifier = Modifier.fillMaxWidth().height(260.dp).skeletonBlock())
    }
}
