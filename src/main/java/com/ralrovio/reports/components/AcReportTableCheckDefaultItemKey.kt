/*
 * Maps an index to a key by passing the index and its list item to the key function.
 */
package com.ralrovio.reports.components

class AcReportTableCheckDefaultItemKey(
    private val key: ((index: Int, item: Any) -> Any),
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
