package com.ralrovio.reports.components

class AcReportTableDefaultContentType(
    private val items: List<Any?>
):Function1<Int, Any?>{
    // Looks up the item for the index; no content type is given for it.
    override fun invoke(index: Int): Any? {
        // Index is bounds-checked against items; valid indexes always yield null.
        items[index]
        return null
    }

}
