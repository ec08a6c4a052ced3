/*
 * Renders an onboarding flow as a horizontal pager of pages, with a page indicator and one button
 * beneath it. Each page is drawn from the image, title and description resource ids that the view
 * model supplies. OnBoardingUI owns a single pager state that the pager, the indicator and the
 * button all read, so swiping and tapping stay in step. The button either scrolls forward one page
 * or, on the last page, calls the finish callback. A cancel icon in the top corner calls the same
 * callback at any time.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.viewmodels.OnboardingMenuViewModel
import kotlinx.coroutines.launch

/**
 * The page count, the page lookup and both last-page checks each call viewModel.getItems()
 * separately, so they agree only while it keeps returning a list of the same size.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun OnBoardingUI(
    viewModel: OnboardingMenuViewModel,
    onAppOnBoardingFinishClick: () -> Unit
) {

    // Remembered across recompositions, so the current page survives redraws. It starts at page 0.
    val pagerState = rememberPagerState()

    // A Box is used so the skip icon can be stacked over the whole layout at TopEnd.
    Box(
        modifier = Modifier
            .background(color = colorResource(R.color.modals_color))
            .fillMaxHeight()
    ) {

        ConstraintLayout {
            // refLeft holds the pager and refRight holds the indicator and the button.
            val (refLeft, refRight) = createRefs()

            Column(
                modifier = Modifier
                    .constrainAs(refLeft) {
                        start.linkTo(parent.start)
                        bottom.linkTo(refRight.top)
                    }
            ) {
                // With one page per item, the index passed to the lambda always lies between 0 and
                // size - 1.
                HorizontalPager(
                    count = viewModel.getItems().size,
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                ) { index ->
                    OnBoardingPageContent(
                        page = viewModel.getItems()[index]
                    )
                }
            }

            Column(
                modifier = Modifier
                    .constrainAs(refRight) {
                        bottom.linkTo(parent.bottom)
                    }
            ) {
                // It reads the same pagerState as the pager, so the highlighted dot follows both
                // swipes and button scrolls.
                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(8.dp),
                    activeColor = colorResource(R.color.modals_text_color)
                )

                // animateScrollToPage suspends, so it must run in a coroutine. This scope is tied
                // to the composition and is cancelled when the composable leaves, which stops any
                // scroll still in progress.
                val coroutineScope = rememberCoroutineScope()
                Button(
                    // On the last page the onboarding is finished, otherwise the pager moves on one page
                    onClick = {
                        if (pagerState.currentPage == viewModel.getItems().size - 1) {
                            onAppOnBoardingFinishClick()
                        } else {
                            // With 3 items, a tap on page 0 scrolls to page 1 and a tap on page 1
                            // scrolls to page 2. A tap on page 2 (3 - 1) takes the finish branch
                            // instead.
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 64.dp,
                            vertical = 12.dp
                        ),
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.modals_text_color),
                        contentColor = Color.White
                    ),
                ) {
                    // This is the same last-page test as in onClick, so the label reads Next
                    // exactly when a tap will scroll and Finish when a tap will end the flow.
                    // animateContentSize smooths the width change when the label switches.
                    if (pagerState.currentPage < viewModel.getItems().size - 1) {
                        Text(
                            text = stringResource(id = R.string.settings_wizard_button_next),
                            modifier = Modifier.animateContentSize(),
                            color = colorResource(R.color.modals_color),
                            fontSize = 18.sp
                        )
                    } else {
                        Text(
                            text = stringResource(id = R.string.settings_wizard_button_finish),
                            modifier = Modifier.animateContentSize(),
                            color = colorResource(R.color.modals_color),
                            fontSize = 18.sp
                        )
                    }


                }
            }

        }

        // Skipping calls the same callback as Finish, so the caller cannot tell the two apart. The
        // skip string serves as the accessibility description.
        Image(
            painter = painterResource(id = R.drawable.ic_outline_cancel),
            contentDescription = stringResource(R.string.settings_wizard_button_skip),
            colorFilter = ColorFilter.tint(colorResource(R.color.modals_text_color)),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(
                    top = 32.dp,
                    end = 32.dp,
                )
                .clickable { onAppOnBoardingFinishClick() },

            )

    }

}

/**
 * Draws a single page from the three resource ids held by page: an image, a title string and a
 * description string.
 */
@Composable
fun OnBoardingPageContent(page: ProfilePage) {

    // The column takes 80% of the available height, and verticalScroll lets longer text scroll
    // inside that area rather than push the controls down.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .fillMaxHeight(0.8f)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {


        Box(
            modifier = Modifier
                .background(
                    color = colorResource(R.color.on_boarding_background_grey),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(horizontal = 32.dp, vertical = 32.dp)
                .fillMaxWidth(),
        ) {

            // sizeIn caps the image at 350 by 300 dp but leaves smaller images at their own size.
            // A null description marks it as decorative.
            Image(
                painter = painterResource(id = page.imageResourceId),
                contentDescription = null,
                modifier = Modifier
                    .sizeIn(maxWidth = 350.dp, maxHeight = 300.dp)
                    .align(Alignment.Center)
            )

        }
        Spacer(modifier = Modifier.height(20.dp))

        // The 38 dp side padding adds to the column's 16 dp, so the text is inset 54 dp from each
        // edge.
        Text(
            text = stringResource(id = page.titleResourceId),
            color = colorResource(R.color.modals_text_color),
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(start = 38.dp, end = 38.dp)
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = stringResource(id = page.descriptionResourceId),
            color = colorResource(R.color.modals_text_color),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(start = 38.dp, end = 38.dp)
        )

        Spacer(modifier = Modifier.height(12.dp))

    }

}
