package feedback

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.NetworkTaskRunnable
import com.evlatra.cvr.R
import com.evlatra.cvr.support.FeedbackFragment

/**
 * Click listener of the feedback screen: kind 0 (serial number info icon) opens the help pages,
 * any other kind sends the form.
 */
class FeedbackClickListener(private val fragment: FeedbackFragment, private val kind: Int) : View.OnClickListener {

    /**
     * kind is fixed when the listener is made.
     */
    override fun onClick(v: View) {
        when (kind) {
            // Navigates to the help pages with no arguments or navigation options.
            0 -> NavHostFragment.findNavController(fragment).navigate(R.id.nav_help, null, null)
            else -> fragment.run {
                // Nothing is sent while a field is invalid; the serial number check may show its
                // alert. Sending first asks for the service category list; its reply arrives in the
                // handler as message 0, which posts the feedback itself.
                if (isNameValid() && isEmailValid() && validateSn(true) && isMessageValid()) {
                    progressBar?.visibility = View.VISIBLE
                    // The request runs on its own thread, keeping the network off the main thread.
                    // When no connection is opened, nothing is started.
                    openConnection2("${FeedbackFragment.feedbackServer}/Service/SMSService.svc/webssl/GetSrvCategoryList")?.let {
                        Thread(NetworkTaskRunnable(it, null, this, 0)).start()
                    }
                }
            }
        }
    }
}
