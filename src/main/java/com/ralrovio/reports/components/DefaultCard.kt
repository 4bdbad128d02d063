/*
 * Three Compose building blocks for report screens: a bordered card with an optional header, a
 * segmented selector row, and a selectable option tile. AcReportDefaultCard wraps caller content
 * in a rounded 1dp border and adds a header row only when a title, description or right-side slot
 * is given. AcSectionCard draws one pill per option, highlights the one whose id equals
 * selectedOption, and reports clicks on the others through onClickOption with that option's id.
 * AcOptionCard chooses its border from disabled and isSelected, and is clickable only when neither
 * disabled nor ignoreHover is set. Selection lives with the caller, which passes it in and updates
 * it from the callbacks.
 */
package com.ralrovio.reports.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralrovio.checkin.base.util.Roboto

@Composable
fun AcReportDefaultCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    description: String? = null,
    padding: PaddingValues = PaddingValues(horizontal = 30.dp, vertical = 27.dp),
    rightContent: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {

    // Any one of the three slots enables the header; with all three null the content starts right
    // at the card padding, with no 40dp gap above it.
    val hasSection = title != null || description != null || rightContent != null

    // The border is applied before the padding, so it sits at the outer edge and the padding
    // insets everything inside it; padding in the caller's modifier would land outside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(BorderStroke(1.dp, color = Color(0xFFE0E0E0)), RoundedCornerShape(10.dp))
            .padding(padding)
    ) {
        if (hasSection) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Title and description stack on the left, while SpaceBetween pushes rightContent
                // to the far end of the row.
                Column {
                    title?.let {
                        Text(
                            text = title,
                            color = Color(0xFF434343),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = Roboto.medium,
                            lineHeight = 24.44.sp
                        )
                    }
                    // The 3dp spacer is emitted even when title or description is null, so a lone
                    // description still starts 3dp down.
                    Spacer(Modifier.height(3.dp))
                    description?.let {
                        // desc
                        Text(
                            text = description,
                            color = Color(0xFF777777),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = Roboto.regular,
                            lineHeight = 16.41.sp
                        )
                    }
                }

                rightContent?.invoke()
            }
            // This gap separates the header from the body only when a header exists.
            Spacer(Modifier.height(40.dp))
        }

        // The content lambda runs in the outer Column's scope, so it can use ColumnScope modifiers
        // against the full card width.
        content()

    }
}


@Composable
fun AcSectionCard(
    selectedOption: String,
    options: List<SectionOptionCard>,
    onClickOption: ((String) -> Unit)
) {


    Row(
        modifier = Modifier
            .background(Color(0xFFF2F2F2), RoundedCornerShape(12.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // If no option id matches selectedOption, nothing is highlighted and every pill is
        // clickable; duplicate ids would highlight every match.
        options.forEach {
            val active = it.id == selectedOption
            // The active pill gets a shadow and no click handler, so tapping the current option
            // never fires onClickOption; inactive pills get clickable instead, and both get the
            // hand cursor.
            var modifier = Modifier
                .let { base ->
                    if (active)
                        // With clip set to false the shadow may draw past the 8dp rounded shape.
                        base.shadow(
                            elevation = 2.dp,
                            shape = RoundedCornerShape(8.dp),
                            clip = false,
                        )
                    else
                        base.clickable {
                            onClickOption(it.id)
                        }
                }
                .pointerHoverIcon(PointerIcon.Hand)

            // Background and padding come after clickable, so the click area covers the whole
            // padded pill, not just the text.
            modifier = modifier
                .background(
                    if (active) Color.White else Color.Transparent,
                    RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 16.dp, vertical = 8.dp)

            Column(modifier) {
                // A null fontSize falls back to 15sp; an option with fontSize 12 renders at 12.sp.
                Text(
                    text = it.label,
                    color = if (active) Color(0xFF1F1F1F) else Color(
                        0xFF808080
                    ),
                    fontSize = it.fontSize?.sp ?: 15.sp,
                    fontFamily = Roboto.regular,
                    lineHeight = 16.sp,
                )
            }
        }
    }
}


@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun AcOptionCard(
    title: String? = null,
    customModifier: Modifier? = null,
    titleComponent: (@Composable () -> Unit)? = null,
    descriptionComponent: (@Composable () -> Unit)? = null,
    description: String? = null,
    disabled: Boolean = false,
    isSelected: Boolean = false,
    onClickOption: (() -> Unit)? = null,
    ignoreHover: Boolean = false,
    content: (@Composable ColumnScope.() -> Unit)? = null
) {
    // The hover flag survives recomposition, is flipped by the Enter and Exit pointer events, and
    // resets when the card leaves composition.
    val onHover = remember { mutableStateOf(false) }

    // A customModifier replaces the default 202dp width rather than adding to it.
    val baseModifier = customModifier ?: Modifier.width(202.dp)

    // Click handling, hover tracking and the hand cursor are attached only when both ignoreHover
    // and disabled are false, so ignoreHover also removes clicking; with onClickOption null the
    // card is still clickable but does nothing.
    val modifier = if (!ignoreHover && !disabled) {
        baseModifier
            .clickable { onClickOption?.invoke() }
            .onPointerEvent(PointerEventType.Enter) { onHover.value = true }
            .onPointerEvent(PointerEventType.Exit) { onHover.value = false }
            .pointerHoverIcon(PointerIcon.Hand)
    } else {
        baseModifier
    }

    // disabled takes precedence over isSelected: a disabled card has no border at all, a selected
    // one gets the 1.5dp accent border, and any other the light grey one.
    val borderedModifier = if (disabled)
        modifier
    else if (isSelected)
        modifier.border(
            1.5.dp, Color(0xFF626FF5),
            RoundedCornerShape(8.dp)
        )
    else
        modifier.border(
            1.5.dp, Color(0xFFE0E0E0),
            RoundedCornerShape(8.dp)
        )

    // Padding after the border keeps the 20dp by 30dp inset inside the border line.
    Column(
        modifier = borderedModifier
            .padding(horizontal = 20.dp, vertical = 30.dp),
        verticalArrangement = Arrangement.Center
    ) {
        // Slots render in a fixed order: titleComponent, title, description, descriptionComponent,
        // content; only titleComponent and title are followed by a 10dp spacer.
        titleComponent?.let {
            it()
            Spacer(Modifier.height(10.dp))
        }

        title?.let {
            Text(
                text = it,
                color = Color(0xFF434343),
                fontSize = 25.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 28.sp
            )
            Spacer(Modifier.height(10.dp))
        }
        description?.let {
            Text(
                text = it,
                color = Color(0xFF777777),
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                fontFamily = Roboto.regular,
                lineHeight = 18.75.sp
            )
        }

        descriptionComponent?.invoke()

        // Passing this gives content the tile Column's scope.
        content?.invoke(this)

    }
}
