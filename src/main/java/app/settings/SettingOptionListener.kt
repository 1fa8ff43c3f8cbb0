/*
 * Handles a choice in an option dialog. It saves the picked index under settingId, passes it to
 * the fragment's view model, and refreshes the option lists of three rows in the fragment's
 * settings list.
 */
package app.settings

import android.content.Context
import app.dialog.OptionDialog2
import app.settings2.SettingsKeys
import com.evlatra.cvr.settings.SettingsFragment

class SettingOptionListener(
    private val fragment: SettingsFragment,
    private val settingId: String,
    context: Context,
    list: ArrayList<String>
) : OptionDialog2(context, list, 2) {
    
    override fun onItemSelected(indexValue: Int) {
        // 更新App内部设置
        fragment.updateSetting(settingId, indexValue.toString())
        
        // 同步更新限速提醒
        fragment.viewModel?.updateSpeedOptions(indexValue)
        // 获取最新的速度选项
        val options = fragment.activity?.let { SettingsKeys.getSpeedLimitOptions(it, indexValue) } ?: ArrayList()
        val adapter = fragment.recyclerView?.adapter as SettingsAdapter
        // Only rows whose id is one of the three listed get the options built above, and all three
        // share that same list instance. If the fragment has no activity, that list is empty.
        for (item in adapter.settingItems) {
            when (item.id) {
                "speed_alarm", "lane_departure", "forward_collision" -> {
                    item.options = options
                }
                else -> {
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
}
