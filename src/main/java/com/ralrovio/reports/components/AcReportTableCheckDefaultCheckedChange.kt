package com.ralrovio.reports.components

internal class AcReportTableCheckDefaultCheckedChange(
    private val onItemClick: (ElementData) -> Unit,
    private val item: ElementData
) : Function1<Boolean, Unit> {
    /**
     * The new checked state is ignored; every toggle reports the same item.
     */
    override fun invoke(p1: Boolean) {
        onItemClick(item)
    }
}
