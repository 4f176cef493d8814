/*
 * Shows an admin review page from fixed in-file data: a summary card, a tappable list of drivers,
 * and the company's review list. CompanyReviewsScreen keeps the chosen driver in local state.
 * While a driver is set, it draws DriverReviewsScreen in place of its own content. That page's
 * back action clears the state, which brings the main list back. Both pages lay out their content
 * with the same SummaryCard and ReviewCard, so a change to either card affects both pages.
 */
package com.bravetor.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bravetor.admin.ui.components.FormSectionTitle
import com.bravetor.admin.ui.components.SubPageHeader
import com.bravetor.admin.ui.theme.AdminColors

/**
 * 公司评价（次页）。
 * 顶部为汇总（平均评分 / 评论数 / 好评率），下方为旗下司机与评论列表；每条含客户、星级、评论、关联行程、日期。
 * 评论数据为静态占位。
 */
private data class CompanyReview(
    val id: String,
    val customer: String,
    val stars: Int, // 1..5
    val date: String,
    val comment: String,
    val trip: String
)

/**
 * One driver row and its detail page. rating and goodRate are preformatted strings that are shown
 * as-is. count is shown on its own and is not taken from reviews.size: the first entry shows 64
 * but carries 3 reviews.
 */
private data class DriverEntry(
    val name: String,
    val rating: String,
    val goodRate: String,
    val count: Int,
    val reviews: List<CompanyReview>
)

/**
 * The company-level review list shown under 评价记录 on the main page, in list order. Nothing sorts it
 * by date or stars.
 */
private val companyReviews = listOf(
    CompanyReview("c1", "陈太太", 5, "2026-10-11", "调度很及时，司机准时到达，全程很稳，满意！", "吉隆坡 → 槟城 · 送机"),
    CompanyReview("c2", "Mr. Tan", 5, "2026-10-09", "客服响应很快，改单也很顺畅，下次还会用。", "布城 → 云顶高原"),
    CompanyReview("c3", "李小姐", 4, "2026-10-05", "整体安排到位，等车时间稍微久了一点。", "机场接机"),
    CompanyReview("c4", "Ahmad", 5, "2026-09-30", "Nice service, punctual and friendly.", "市区包车 4 小时"),
    CompanyReview("c5", "王先生", 4, "2026-09-25", "整体不错，会再介绍给朋友。", "马六甲一日游")
)

/**
 * The driver rows, in display order. Each entry is passed whole to DriverReviewsScreen when
 * tapped, so its reviews list is exactly what the detail page renders.
 */
private val drivers = listOf(
    DriverEntry("张师傅", "4.9", "97%", 64, listOf(
        CompanyReview("d1r1", "陈太太", 5, "2026-10-11", "司机很准时，车也干净，全程很稳，满意！", "吉隆坡 → 槟城 · 送机"),
        CompanyReview("d1r2", "Mr. Tan", 5, "2026-10-09", "帮忙搬行李，态度好，下次还会预约。", "布城 → 云顶高原"),
        CompanyReview("d1r3", "李小姐", 4, "2026-10-05", "路线熟悉，沟通也顺畅。", "机场接机")
    )),
    DriverEntry("王师傅", "4.8", "95%", 52, listOf(
        CompanyReview("d2r1", "Ahmad", 5, "2026-10-07", "Nice driver, punctual and friendly.", "市区包车 4 小时"),
        CompanyReview("d2r2", "黄先生", 4, "2026-09-28", "开车稳，就是等待时间有点长。", "新山 → 新加坡 · 送机")
    )),
    DriverEntry("Ahmad", "4.7", "93%", 38, listOf(
        CompanyReview("d3r1", "王先生", 5, "2026-10-02", "沟通顺畅，车子很新。", "马六甲一日游"),
        CompanyReview("d3r2", "林小姐", 4, "2026-09-20", "准时到达，服务态度好。", "机场接机")
    ))
)

/**
 * Entry point for the page. onBack is only reachable from the main view, because the driver detail
 * view gets its own back callback.
 */
@Composable
fun CompanyReviewsScreen(onBack: () -> Unit = {}) {
    // Held with remember, not rememberSaveable. The selection survives recomposition but resets to
    // the main list if the activity is recreated.
    var selectedDriver by remember { mutableStateOf<DriverEntry?>(null) }
    // The early return stops the main page from composing while a driver is selected. Setting
    // selectedDriver triggers recomposition, which lands here and shows the detail page instead.
    selectedDriver?.let { driver ->
        DriverReviewsScreen(driver = driver, onBack = { selectedDriver = null })
        return
    }
    // The summary figures are fixed literals and are not computed from companyReviews. The list
    // has 5 entries, while 128 is shown as the total.
    val totalCount = 128
    val avgRating = "4.9"
    val positiveRate = "96%"

    // verticalScroll on a plain Column composes every card at once. Padding comes after
    // statusBarsPadding, so the 20/12 dp inset is added below the status bar area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SubPageHeader(title = "公司评价", onBack = onBack)

        Spacer(modifier = Modifier.height(16.dp))

        // The label text is assembled here, so SummaryCard only places strings. For example, 128
        // becomes "共 128 条评价".
        SummaryCard(rating = avgRating, count = "共 $totalCount 条评价", goodRate = "好评率 $positiveRate")

        Spacer(modifier = Modifier.height(16.dp))

        FormSectionTitle("旗下司机")
        // Each tap stores that driver's entry. This replaces any earlier selection; it does not
        // stack selections.
        drivers.forEach { driver ->
            DriverCard(driver, onClick = { selectedDriver = driver })
            Spacer(modifier = Modifier.height(10.dp))
        }

        Spacer(modifier = Modifier.height(16.dp))

        FormSectionTitle("评价记录")
        // Reviews are listed without a driver tag, so nothing on this page links a company review
        // to a driver row.
        companyReviews.forEach { review ->
            ReviewCard(review)
            Spacer(modifier = Modifier.height(10.dp))
        }

        Spacer(modifier = Modifier.height(40.dp))
    }
}

/**
 * Detail page for one driver. It reuses the main page's layout and modifiers, so both pages scroll
 * and inset the same way. It shows no driver list, so there is no deeper navigation from here.
 */
@Composable
private fun DriverReviewsScreen(driver: DriverEntry, onBack: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header title embeds the driver name, so "张师傅" shows as "张师傅 的评价".
        SubPageHeader(title = "${driver.name} 的评价", onBack = onBack)

        Spacer(modifier = Modifier.height(16.dp))

        // All three summary values come straight from the DriverEntry, so they can disagree with
        // the reviews listed below.
        SummaryCard(rating = driver.rating, count = "共 ${driver.count} 条评价", goodRate = "好评率 ${driver.goodRate}")

        Spacer(modifier = Modifier.height(16.dp))

        FormSectionTitle("评价记录")
        driver.reviews.forEach { review ->
            ReviewCard(review)
            Spacer(modifier = Modifier.height(10.dp))
        }

        Spacer(modifier = Modifier.height(40.dp))
    }
}

/**
 * Summary layout: the rating and its caption sit on the left, and the count and rate lines sit on
 * the right. All three values arrive as ready-made text.
 */
@Composable
private fun SummaryCard(rating: String, count: String, goodRate: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = AdminColors.card),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) takes all the width left over, which pushes the right-hand column against
            // the trailing edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    rating,
                    color = AdminColors.primary,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text("平均评分", fontSize = 12.sp, color = AdminColors.textMuted)
            }

            // The count and rate lines are right-aligned to each other, so the shorter line sits
            // flush right under the longer one.
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    count,
                    color = AdminColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(goodRate, fontSize = 12.sp, color = AdminColors.textMuted)
            }
        }
    }
}

/**
 * Whole-card tap target. The caller's onClick decides what a tap does, and here that is setting
 * the selected driver.
 */
@Composable
private fun DriverCard(driver: DriverEntry, onClick: () -> Unit) {
    // clickable is chained after fillMaxWidth, so the full card width responds to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = AdminColors.card),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(AdminColors.surfaceVariant),
                contentAlignment = Alignment.Center
            ) {
                // The avatar shows the first character of the name, so "张师傅" shows "张" and "Ahmad"
                // shows "A". An empty name leaves the circle blank.
                Text(driver.name.take(1), color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The weighted middle column absorbs the spare width, keeping the rating and chevron
            // at the trailing edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(driver.name, color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Spacer(modifier = Modifier.height(3.dp))
                Text("共 ${driver.count} 条评价 · 好评率 ${driver.goodRate}", fontSize = 12.sp, color = AdminColors.textMuted)
            }
            Text(driver.rating, color = AdminColors.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.width(6.dp))
            // The chevron is decorative, so it has no content description. The card's click
            // handler already carries the action.
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = AdminColors.textMuted
            )
        }
    }
}

/**
 * Renders one review: an avatar and name/date header with stars, then the comment text and the
 * linked trip below it.
 */
@Composable
private fun ReviewCard(review: CompanyReview) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = AdminColors.card),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(AdminColors.primary),
                    contentAlignment = Alignment.Center
                ) {
                    // White text on the primary-coloured circle. As with the driver avatar, this
                    // is the first character of the customer name.
                    Text(review.customer.take(1), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(review.customer, color = AdminColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(review.date, fontSize = 12.sp, color = AdminColors.textMuted)
                }
                // Builds a five-glyph rating from filled and hollow stars. For example, 4 gives
                // "★★★★☆". stars must stay within 0..5, because String.repeat throws on a negative
                // count and values above 5 would produce more than five glyphs.
                Text(
                    "★".repeat(review.stars) + "☆".repeat(5 - review.stars),
                    color = Color(0xFFFBBF24),
                    fontSize = 14.sp
                )
            }

            Spacer(modifier = Modifier.height(10.dp))
            // lineHeight is set explicitly so long, wrapping comments keep even spacing between
            // lines.
            Text(
                text = review.comment,
                color = AdminColors.textPrimary,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The trip text is shown muted and unformatted, exactly as stored in the review.
            Text(review.trip, fontSize = 12.sp, color = AdminColors.textMuted)
        }
    }
}
