package com.ralrovio.reports.dashboard.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.adcentral.localization.two.AR
import com.ralrovio.checkin.base.compose.svgResource
import com.ralrovio.checkin.base.customFormat
import com.ralrovio.checkin.base.util.Roboto
import com.ralrovio.reports.components.charts.AcDefaultPieText
import com.ralrovio.reports.components.charts.AcItemBarCharData
import com.ralrovio.reports.components.charts.AcPieItem

import dev.icerock.moko.resources.compose.stringResource

import kotlinx.datetime.Instant

internal object ComposableSingletonsStarRatingKt {
  internal val lambda_885371074: @Composable () -> Unit =
      @Composable {
      }

  /**
   * toInt truncates the value, so 12.9 shows as 12; percent is printed unrounded, e.g. " - 42.5%".
   */
  internal val lambda_1662173801: @Composable (Int, AcPieItem, Float) -> Unit =
      @Composable { index: Int, item: AcPieItem, percent: Float ->
        AcDefaultPieText(
            color = item.color,
            title = item.label,
            subTitle = "${item.value.toInt()} ${stringResource(AR.strings.reviews)}",
            percentTitle = " - ${percent}%",
        )
      }

  internal val lambda_1532697013: @Composable (AcItemBarCharData) -> Unit =
      @Composable { roomItem: AcItemBarCharData ->
        // The bar's extra data carries the per-star breakdown and the bar's date.
        val extraData = roomItem.extraData!!
        // Throws if the bar has no extra data or its "stars" entry is missing or not a List, so
        // every bar passed here must carry both keys.
        val starInfo: List<*> =
            extraData.get("stars") as List<*>
        // The "date" entry must be an Instant; a null or other type throws.
        val date: Instant = extraData.get("date") as Instant
        val dateFormat: String = date.customFormat("MMM dd, YYYY")
        Text(
            text = dateFormat,
            textAlign = TextAlign.Left,
            color = Color(0xFF777777),
            fontSize = 12.sp,
            fontFamily = Roboto.regular,
            fontWeight = FontWeight.W400,
            lineHeight = 15.8.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        Column {
          // Draws one row per entry, in list order; an empty list shows only the date.
          starInfo.forEach { info ->
            val barLabelStar: BarLabelStar = info as BarLabelStar
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
              Image(
                    painter = svgResource("icons/star-fill.svg"),
                    contentDescription = "Filled Star",
                    modifier = Modifier.size(14.dp)
                )
              Spacer(modifier = Modifier.width(4.dp))
              Text(
                    text = "${barLabelStar.starsConfigData.value} ${stringResource(barLabelStar.starsConfigData.starResource)}:",
                    textAlign = TextAlign.Center,
                    color = Color(0xFF777777),
                    fontSize = 14.sp,
                    fontFamily = Roboto.regular,
                    fontWeight = FontWeight.W500,
                    lineHeight = 16.41.sp,
                )
              // The leading space separates the count from the colon ending the previous text,
              // giving e.g. "5 <star label>: 12 <reviews>".
              Text(
                    text = " ${barLabelStar.total} ${stringResource(AR.strings.reviews)}",
                    textAlign = TextAlign.Center,
                    color = Color(0xFF434343),
                    fontSize = 14.sp,
                    fontFamily = Roboto.regular,
                    fontWeight = FontWeight.W500,
                    lineHeight = 16.41.sp,
                )
            }
            // Added after every row, including the last, so the column ends with a 4dp gap.
            Spacer(modifier = Modifier.height(4.dp))
          }
        }
      }
}
