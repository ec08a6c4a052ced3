/*
 * The feature tour: shows the OnBoardingUI pages and, when the user finishes or skips them,
 * records the tour as shown in the onboarding preferences and closes with RESULT_OK.
 */
package com.evrizo.mobile.android.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.fragments.compose.OnBoardingUI
import com.evrizo.mobile.android.ui.viewmodels.OnboardingMenuViewModel

class AppOnBoardingActivity : AppCompatActivity() {
    companion object {
        const val ONBOARDING_SHOWN_KEY = "app_onboarding_shown"
        /** The same key, under the name that the first-run onboarding reads it by. */
        const val PREF_SHOWN = ONBOARDING_SHOWN_KEY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)[OnboardingMenuViewModel::class.java]
        setContent {
            OnBoardingUI(viewModel = viewModel, onAppOnBoardingFinishClick = { finishTour() })
        }
    }

    private fun finishTour() {
        getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean(ONBOARDING_SHOWN_KEY, true).apply()
        setResult(RESULT_OK)
        finish()
    }
}
