package com.ralrovio.reports.components

import kotlinx.coroutines.flow.FlowCollector

// Passes on only the values that report scrolling has stopped.
class NotScrollingWeekCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Boolean> {

    /**
     * Downstream receives only false; every true is dropped, not converted.
     */
    override suspend fun emit(value: Boolean) {
        if (!value) collector.emit(value)
    }
}
