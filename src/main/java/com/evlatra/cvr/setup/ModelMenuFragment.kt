/*
 * Shows a two-column grid of camera models, each cell with an icon and a display label, and sets
 * the host MainActivity's toolbar title and scan button. onCreateView fills a RecyclerView through
 * ModelAdapter, then asks for fine location through the activity's launcher if it is not granted
 * yet. When a result for permissionRequestCode grants the first permission, the fragment opens the
 * camera destination and hides the scan button.
 */
package com.evlatra.cvr.setup

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewClickListener
import app.wifi.WifiItemClickListener
import com.evlatra.cvr.R
import com.evlatra.cvr.home.MainActivity

class ModelMenuFragment : Fragment() {

    companion object {
        const val ZERO = 0
    }

    /**
     * The grid shows these in this order, in rows of two. Entries are ids, and ModelAdapter turns
     * some of them into other labels.
     */
    private val models = arrayListOf("DP620", "DP5560", "DP550", "DP5550", "DP5540", "DP200", "DP130", "DP50")
    /**
     * CoroutineScope(Dispatchers.IO) is stored here but never read in this class.
     */
    @JvmField
    val modelLazy = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)
    /**
     * onRequestPermissionsResult checks this code, and only results that carry 1001 lead to
     * navigation.
     */
    val permissionRequestCode = 1001

    /**
     * Binds model ids to cells of item_model_menu. Cells are read by position, so the list size is
     * the item count.
     */
    inner class ModelAdapter(context: Context, val models: ArrayList<String>) : RecyclerView.Adapter<ModelAdapter.ModelViewHolder>() {

        inner class ModelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
            val viewRoot = LayoutInflater.from(parent.context).inflate(R.layout.item_model_menu, parent, false)
            return ModelViewHolder(viewRoot)
        }

        override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
            var model = models[position]

            // Picks the icon from the id and may rename the id. For example, DP5560 gets the dp20
            // icon and the label DP20, and any id not listed here, such as DP550, gets the dp550
            // icon.
            val iconResourceId = when (model) {
                "DP50" -> R.drawable.img_select_device_dp50
                "DP130" -> R.drawable.img_select_device_dp130
                "DP200" -> R.drawable.img_select_device_dp200
                "DP230" -> R.drawable.img_select_device_dp230
                "DP220" -> R.drawable.img_select_device_dp230
                "DP5550" -> R.drawable.img_dualcam_dp250
                "DP5560" -> {
                    model = "DP20"
                    R.drawable.img_select_device_dp20
                }
                "DP5540" -> {
                    model = "DP10"
                    R.drawable.img_select_device_dp10
                }
                "DP620" -> R.drawable.img_select_device_dp620
                else -> R.drawable.img_select_device_dp550
            }
            // Some model ids are shown under another label
            when (model) {
                "DP550" -> model = "DP550/DP520"
                "DP5550" -> model = "DP250/230/220"
            }

            holder.itemView.findViewById<ImageView>(R.id.model_icon).setImageResource(iconResourceId)
            holder.itemView.findViewById<TextView>(R.id.model).text = model
            // The listener gets this fragment, the adapter and the position, so a click is tied to
            // the list index and not to the label shown.
            holder.itemView.setOnClickListener(WifiItemClickListener(this@ModelMenuFragment, this, position))

            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // These values are pixels, so the gap does not scale with screen density.
            params.setMargins(12, 12, 12, 12)

            val displayMetrics = DisplayMetrics()
            val wm = (activity as AppCompatActivity).getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay?.getMetrics(displayMetrics)

            // Item height is half of the shorter screen side
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            // For example, a 1080x1920 display gives a minimum of 1080, so each cell is 540 px
            // high in either orientation.
            params.height = (if (width >= height) height else width) / 2
            holder.itemView.layoutParams = params
        }

        override fun getItemCount(): Int {
            return models.size
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_model_menu, container, false)
        val gridLayoutManager = GridLayoutManager(context, 2)

        gridLayoutManager.spanSizeLookup = SingleSpanSizeLookup()
        // The root of the inflated layout must itself be a RecyclerView, or this cast throws.
        val modelMenuList = view as RecyclerView
        modelMenuList.setLayoutManager(gridLayoutManager)
        // With no context, no adapter is set and the grid stays empty.
        modelMenuList.setAdapter(context?.let { ModelAdapter(it, models) })

        var title = ""

        // The title stays empty when the context or its resources are null.
        context?.resources?.getString(R.string.select_dpmodel)?.let { title = it }

        (activity as MainActivity).toolbarTitle?.text = title

        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        (activity as MainActivity).scanImage?.visibility = View.VISIBLE
        (activity as MainActivity).scanImage?.setOnClickListener(ViewClickListener(this@ModelMenuFragment))

        // The permission is only requested when it is not yet granted, and the request goes
        // through MainActivity's launcher.
        if (activity != null) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                (activity as MainActivity).permissionLauncher.launch(android.Manifest.permission.ACCESS_FINE_LOCATION, null)
            }
        }

        return view
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An empty result array, as when the request is cancelled, is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NavHostFragment.findNavController(this).navigate(R.id.nav_camera, null, null)
                (activity as MainActivity).scanImage?.visibility = View.GONE
            }
        }
    }
}
