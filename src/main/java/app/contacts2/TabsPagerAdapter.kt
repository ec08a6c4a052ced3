/*
 * Supplies two fixed pages to a pager: the contacts list at position 0 and call diversions at
 * every other position, each fragment created fresh on request.
 */
package app.contacts2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.evrizo.mobile.android.ui.fragments.CallDiversionsFragment
import com.evrizo.mobile.android.ui.fragments.ContactsListFragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabsPagerAdapter(
    fragmentManager: FragmentManager,
    lifeCycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifeCycle) {
    /**
     * Must stay in step with createFragment, which treats any position other than 0 as the second
     * page.
     */
    override fun getItemCount(): Int {
        return 2
    }

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) {
            ContactsListFragment()
        } else {
            CallDiversionsFragment.newInstance()
        }
    }
}
