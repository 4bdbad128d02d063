package com.ralrovio.reports.components

class AcReportTableCheckDefaultContentType(
    private val items: List<Any>
):Function1<Int, Any?> {
    // Looks up the item for the index; no content type is given for it.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws IndexOutOfBoundsException here instead of returning null.
        items[index]
        return null
    }

}
