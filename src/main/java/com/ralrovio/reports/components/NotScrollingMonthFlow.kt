/*
 * Wraps a Boolean flow so that each collect call gets a fresh NotScrollingMonthCollector, which
 * forwards only false values downstream.
 */
package com.ralrovio.reports.components

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotScrollingMonthFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NotScrollingMonthCollector(collector))
    }
}
