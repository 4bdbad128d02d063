/*
 * Turns an item callback into a Boolean handler that ignores the checked value and passes the
 * bound item.
 */
package com.ralrovio.reports.components

internal class AcReportTableCheckDefaultCheckedChange<Y : ElementData>(
    private val onItemClick: (Y) -> Unit,
    private val item: Y
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        onItemClick(item)
    }
}
