package feedback

import com.evlatra.cvr.home.MainActivity
import com.evlatra.cvr.support.FeedbackFragment

/**
 * Reads the app's command log into commandFlow, which the feedback request sends as Command_Flow.
 */
suspend fun prepareFeedbackData(fragment: FeedbackFragment) {
    // The host activity must be a MainActivity; any other host makes the cast throw.
    fragment.commandFlow = (fragment.activity as MainActivity).getLog()
}
