package app.common

import androidx.fragment.app.DialogFragment

/**
 * Confirmation dialog; its dismiss button goes through ViewClickListener type 11.
 */
open class ConfirmDialogFragment : DialogFragment()
