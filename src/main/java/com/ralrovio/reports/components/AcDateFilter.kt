/*
 * Lets the user pick a date range for the reports, either as a preset computed from the system
 * clock and time zone or as a custom range chosen on a calendar. AcDateFilter owns the flags that
 * open the dropdown and the popup. A preset goes through presetDateFilter, while the custom choice
 * shows RangeCalendar, whose two day clicks go through dayRange. RangeCalendar keeps month, week
 * and year pagers alive together and switches between them by an index, titling each from a
 * snapshot of its first visible page. Results reach the caller only through selectDateFilter; the
 * field shows whatever type the caller passes back as dateSelectedState.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.adcentral.localization.two.AR
import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.compose.HorizontalCalendar
import com.kizitonwose.calendar.compose.HorizontalYearCalendar
import com.kizitonwose.calendar.compose.WeekCalendar
import com.kizitonwose.calendar.compose.rememberCalendarState
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.kizitonwose.calendar.compose.weekcalendar.rememberWeekCalendarState
import com.kizitonwose.calendar.compose.yearcalendar.YearCalendarState
import com.kizitonwose.calendar.compose.yearcalendar.rememberYearCalendarState
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.CalendarYear
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.core.ExperimentalCalendarApi
import com.kizitonwose.calendar.core.Week
import com.kizitonwose.calendar.core.Year
import com.kizitonwose.calendar.core.YearMonth
import com.kizitonwose.calendar.core.daysOfWeek
import com.kizitonwose.calendar.core.minusMonths
import com.kizitonwose.calendar.core.minusYears
import com.kizitonwose.calendar.core.plusYears
import com.kizitonwose.calendar.core.yearMonth
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.checkin.model.StringItem
import com.ralrovio.checkin.server.model.device.DateFilter
import com.ralrovio.checkin.server.model.device.SearchFilters
import dev.icerock.moko.resources.compose.stringResource
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toDeprecatedInstant
import kotlinx.datetime.toLocalDateTime
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.nanoseconds

/**
 * A field in containerShape showing the label of the selected filter type; it opens the list of
 * dateLabels. A preset hands back its range at once; the custom choice opens a range calendar.
 */
@Composable
fun AcDateFilter(
    dateSelectedState: DateFilter,
    dateLabels: List<StringItem>,
    selectDateFilter: (DateFilter) -> Unit,
    containerShape: Shape
) {
    // Whether the dropdown of labels is open; opened by a click on the field, closed by a choice
    // or by dismissal.
    var expanded by remember { mutableStateOf(false) }
    // Whether the range calendar popup is shown; set only when the custom choice is picked, and
    // cleared by a finished range or a click outside.
    var showCalendar by remember { mutableStateOf(false) }

    Box {
        Row(
            modifier = Modifier
                .clip(containerShape)
                .border(1.5.dp, Color(0xFFE0E0E0), containerShape)
                .pointerHoverIcon(PointerIcon.Hand)
                .clickable { expanded = true }
                .padding(start = 22.dp, end = 14.dp, top = 11.dp, bottom = 11.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Labels are matched to the selected type by value, so a type with no entry in
            // dateLabels shows an empty field rather than failing.
            Text(
                text = dateLabels.firstOrNull { it.value == dateSelectedState.type.value }?.label ?: "",
                color = Color(0xFF777777), fontSize = 17.sp, fontWeight = FontWeight.W500, fontFamily = Roboto.medium
            )
            Icon(Icons.Filled.ArrowDropDown, null, tint = Color(0xFF777777))
        }

        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each label maps back to the SearchFilters entry with the same value; a label whose
            // value matches no entry makes first throw NoSuchElementException when it is clicked.
            dateLabels.forEach { item ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    val type = SearchFilters.entries.first { it.value == item.value }
                    if (type == SearchFilters.DATE_RANGE) showCalendar = true
                    else selectDateFilter(presetDateFilter(type))
                }) {
                    Text(item.label, color = Color(0xFF434343), fontSize = 15.sp, fontFamily = Roboto.regular)
                }
            }
        }

        // The calendar opens under the field, right edges aligned; a click outside closes it.
        if (showCalendar) {
            // IntOffset is in pixels, so the 50 dp drop is converted with the current density.
            // focusable = true lets the popup take input focus.
            Popup(
                alignment = Alignment.TopEnd,
                offset = with(LocalDensity.current) { IntOffset(0, 50.dp.roundToPx()) },
                onDismissRequest = { showCalendar = false },
                properties = PopupProperties(focusable = true)
            ) {
                // Hiding the popup removes RangeCalendar from composition, so its remembered start
                // day and view are dropped and the next opening starts fresh.
                RangeCalendar {
                    showCalendar = false
                    selectDateFilter(it)
                }
            }
        }
    }
}

// The range of a preset in the system time zone: the last 7 or 30 days and the current week or
// month (from its first day, Monday for weeks) up to now; the previous week or month whole.
private fun presetDateFilter(type: SearchFilters): DateFilter {
    // Every value here is read once per call, so all the presets use the same instant and the same
    // local date.
    val timeZone = TimeZone.currentSystemDefault()
    val now = Clock.System.now()
    val today = now.toLocalDateTime(timeZone).date
    // isoDayNumber runs from 1 for Monday to 7 for Sunday; on a Wednesday it is 3, so weekStart is
    // two days back, the Monday of this week.
    val weekStart = today.minus(today.dayOfWeek.isoDayNumber - 1, DateTimeUnit.DAY)
    val monthStart = LocalDate(today.year, today.month, 1)
    return when (type) {
        // Exactly 30 × 24 hours before now, not aligned to midnight, just as the 7-day default
        // below.
        SearchFilters.LAST_THIRTY_DAYS -> DateFilter(type, now.minus(30.days), now)
        SearchFilters.THIS_WEEK -> DateFilter(type, weekStart.atStartOfDayIn(timeZone).toDeprecatedInstant(), now)
        SearchFilters.THIS_MONTH -> DateFilter(type, monthStart.atStartOfDayIn(timeZone).toDeprecatedInstant(), now)
        // From the Monday of last week, seven days before weekStart, to the Sunday just before
        // weekStart, both whole days.
        SearchFilters.LAST_WEEK -> dayRange(type, weekStart.minus(7, DateTimeUnit.DAY), weekStart.minus(1, DateTimeUnit.DAY))
        // One month before the 1st of this month is the 1st of last month, and one day before the
        // 1st is last month's final day, whatever its length.
        SearchFilters.LAST_MONTH -> dayRange(type, monthStart.minus(1, DateTimeUnit.MONTH), monthStart.minus(1, DateTimeUnit.DAY))
        else -> DateFilter(type, now.minus(7.days), now)
    }
}

// From the start of the first day to the end of the last day, in the system time zone.
private fun dayRange(type: SearchFilters, first: LocalDate, last: LocalDate): DateFilter {
    // Like the presets, the range uses the zone current at the time of the call.
    val timeZone = TimeZone.currentSystemDefault()
    // The end is the start of the following day minus one nanosecond, the last instant of last.
    // Picking the same day twice therefore gives a range covering that single whole day.
    return DateFilter(
        type,
        first.atStartOfDayIn(timeZone).toDeprecatedInstant(),
        last.plus(1, DateTimeUnit.DAY).atStartOfDayIn(timeZone).minus(1.nanoseconds).toDeprecatedInstant()
    )
}

// The custom range in a month, week or year view. The first click picks the start day, the next
// one on or after it the end day, which hands the range back; an earlier day restarts the range.
@OptIn(ExperimentalCalendarApi::class)
@Composable
private fun RangeCalendar(onRange: (DateFilter) -> Unit) {
    // Remembered once for each opening of the popup, so the ranges and highlights keep the same
    // today even if the popup stays open past midnight.
    val today = remember { Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date }
    // 0 is the month view, 1 the week view, and any other value the year view, in the order of the
    // tabs drawn below.
    var view by remember { mutableStateOf(0) }
    // null until a start day is clicked, and again after a range is handed back.
    var start by remember { mutableStateOf<LocalDate?>(null) }

    // Ten years back up to the current month, week and year.
    val monthState = rememberCalendarState(today.yearMonth.minusMonths(120), today.yearMonth, today.yearMonth, DayOfWeek.MONDAY)
    // Ten years back from today as a date, ending on the current week.
    val weekState = rememberWeekCalendarState(today.minus(10, DateTimeUnit.YEAR), today, today, DayOfWeek.MONDAY)
    val yearState = rememberYearCalendarState(Year(today.year - 10), Year(today.year), Year(today.year), DayOfWeek.MONDAY)
    // All three snapshots are taken even while only one view is visible, so switching tabs shows
    // each pager's last settled page at once.
    val visibleMonth = rememberFirstVisibleMonthAfterScroll(monthState)
    val visibleWeek = rememberFirstVisibleWeekAfterScroll(weekState)
    val visibleYear = rememberFirstVisibleYearAfterScroll(yearState)

    // Example: a click on the 10th sets start; a click on the 5th restarts at the 5th; a click on
    // the 12th hands back the 5th to the 12th and clears start.
    val onDayClick: (LocalDate) -> Unit = { date ->
        val first = start
        if (first == null || date < first) {
            start = date
        } else {
            start = null
            onRange(dayRange(SearchFilters.DATE_RANGE, first, date))
        }
    }

    Column(
        modifier = Modifier
            .width(360.dp)
            .shadow(4.dp, RoundedCornerShape(8.dp))
            .background(Color.White, RoundedCornerShape(8.dp))
            .padding(16.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The index of each label is the value it writes to view, so the tab order must match
            // the branches of the when below.
            listOf(AR.strings.month, AR.strings.week, AR.strings.year).forEachIndexed { index, label ->
                Text(
                    text = stringResource(label),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (view == index) Color(0xFF626FF5) else Color(0xFFF2F2F2))
                        .clickable { view = index }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (view == index) Color.White else Color(0xFF777777),
                    fontSize = 14.sp, fontFamily = Roboto.regular
                )
            }
        }
        Spacer(Modifier.height(12.dp))

        // All three states stay remembered whatever the view, so switching tabs keeps each pager's
        // scroll position.
        when (view) {
            0 -> {
                // The month pager's scroll calls are suspend functions, launched by CalendarTitle
                // in its own scope.
                CalendarTitle(visibleMonth.yearMonth.title(), { monthState.scrollToPreviousMonth() }, { monthState.scrollToNextMonth() })
                HorizontalCalendar(
                    state = monthState,
                    dayContent = { CalendarDayCell(it.date, it.position == DayPosition.MonthDate, it.date == start, 14.sp, onDayClick) },
                    monthHeader = { DaysOfWeekTitle() }
                )
            }
            1 -> {
                // The week title uses the month of its Monday, so a week spanning two months is
                // named after the earlier one. The arrows move seven days from that Monday.
                val firstDay = visibleWeek.days.first().date
                CalendarTitle(
                    firstDay.yearMonth.title(),
                    { weekState.animateScrollToWeek(firstDay.minus(7, DateTimeUnit.DAY)) },
                    { weekState.animateScrollToWeek(firstDay.plus(7, DateTimeUnit.DAY)) }
                )
                DaysOfWeekTitle()
                // Passing true shows every day of the week, including days that fall in a
                // neighbouring month.
                WeekCalendar(state = weekState, dayContent = { CalendarDayCell(it.date, true, it.date == start, 14.sp, onDayClick) })
            }
            else -> {
                // The year arrows scroll by one year from the year last seen after scrolling
                // settled.
                CalendarTitle(
                    visibleYear.year.value.toString(),
                    { yearState.animateScrollToYear(visibleYear.year.minusYears(1)) },
                    { yearState.animateScrollToYear(visibleYear.year.plusYears(1)) }
                )
                // Days use 8.sp here so that a whole year of months fits in the popup's 360 dp
                // width.
                HorizontalYearCalendar(
                    state = yearState,
                    monthVerticalSpacing = 8.dp,
                    monthHorizontalSpacing = 8.dp,
                    dayContent = { CalendarDayCell(it.date, it.position == DayPosition.MonthDate, it.date == start, 8.sp, onDayClick) },
                    monthHeader = {
                        Text(it.yearMonth.month.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), color = Color(0xFF434343), fontSize = 12.sp, fontFamily = Roboto.medium)
                    }
                )
            }
        }
    }
}

// The title of a pager between its previous and next arrows, which scroll it.
@Composable
private fun CalendarTitle(title: String, onPrevious: suspend () -> Unit, onNext: suspend () -> Unit) {
    // The scope is tied to this composable, so a scroll in progress is cancelled if the title
    // leaves composition.
    val scope = rememberCoroutineScope()
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The arrows are plain clickable icons; clipping to a circle first keeps the ripple round.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null, Modifier.clip(CircleShape).clickable { scope.launch { onPrevious() } }.padding(4.dp), tint = Color(0xFF777777))
        Text(
            text = title, modifier = Modifier.weight(1f), color = Color(0xFF434343), fontSize = 16.sp,
            fontWeight = FontWeight.W500, fontFamily = Roboto.medium, textAlign = TextAlign.Center
        )
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.clip(CircleShape).clickable { scope.launch { onNext() } }.padding(4.dp), tint = Color(0xFF777777))
    }
}

/**
 * Weekday initials over the grid, in English whatever the system locale.
 */
@Composable
private fun DaysOfWeekTitle() {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        // daysOfWeek(MONDAY) yields the seven days from Monday to Sunday, matching the first day
        // given to all three calendar states.
        daysOfWeek(DayOfWeek.MONDAY).forEach {
            Text(
                it.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), Modifier.weight(1f), color = Color(0xFF777777),
                fontSize = 12.sp, fontFamily = Roboto.regular, textAlign = TextAlign.Center
            )
        }
    }
}

// A day of the month; days of the neighbouring months stay blank. The start day is marked.
@Composable
private fun CalendarDayCell(date: LocalDate, inMonth: Boolean, selected: Boolean, fontSize: TextUnit, onClick: (LocalDate) -> Unit) {
    // Since nothing is drawn for those days, they also cannot be clicked or chosen as a start.
    if (!inMonth) return
    // aspectRatio(1f) keeps each cell square, so the circular highlight stays round at any cell
    // width.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(CircleShape)
            .background(if (selected) Color(0xFF626FF5) else Color.Transparent)
            .clickable { onClick(date) },
        contentAlignment = Alignment.Center
    ) {
        Text(date.dayOfMonth.toString(), color = if (selected) Color.White else Color(0xFF434343), fontSize = fontSize, fontFamily = Roboto.regular)
    }
}

/**
 * The full English month name followed by the year, so a month in March shows as "March" and then
 * its year number.
 */
private fun YearMonth.title(): String = "${month.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} $year"

// Each pager's first visible page, read again whenever a scroll ends.
@Composable
private fun rememberFirstVisibleMonthAfterScroll(state: CalendarState): CalendarMonth {
    // Keyed on the state, so a new calendar state resets the snapshot to its first visible month;
    // LaunchedEffect with the same key restarts the collection for it.
    val visibleMonth = remember(state) { mutableStateOf(state.firstVisibleMonth) }
    LaunchedEffect(state) {
        // isScrollInProgress is read through snapshotFlow so the collector sees each change of the
        // pager's scrolling flag as a flow value.
        NotScrollingMonthFlow(snapshotFlow { state.isScrollInProgress }).collect(VisibleMonthAfterScrollCollector(visibleMonth, state))
    }
    // Reading value here makes the caller recompose when the collector writes a new month.
    return visibleMonth.value
}

@Composable
private fun rememberFirstVisibleWeekAfterScroll(state: WeekCalendarState): Week {
    // Same pattern for the week pager, starting from its first visible week.
    val visibleWeek = remember(state) { mutableStateOf(state.firstVisibleWeek) }
    LaunchedEffect(state) {
        NotScrollingWeekFlow(snapshotFlow { state.isScrollInProgress }).collect(VisibleWeekAfterScrollCollector(visibleWeek, state))
    }
    return visibleWeek.value
}

@Composable
private fun rememberFirstVisibleYearAfterScroll(state: YearCalendarState): CalendarYear {
    // Same pattern for the year pager, starting from its first visible year.
    val visibleYear = remember(state) { mutableStateOf(state.firstVisibleYear) }
    LaunchedEffect(state) {
        NotScrollingMonthFlow(snapshotFlow { state.isScrollInProgress }).collect(VisibleYearAfterScrollCollector(visibleYear, state))
    }
    return visibleYear.value
}
