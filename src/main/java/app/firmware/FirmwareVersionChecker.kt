/*
 * Reads a database node of models and turns it into the list of models that need a firmware
 * update. onDataChange first stores each model's latest bin name, version and what's-new note in
 * shared preferences. It then takes the models from the connected wifi history and compares each
 * stored cloud version with the version kept in the app. Models with a newer version go into the
 * view model's modelList. For each of them, the bin file's metadata is requested from Firebase
 * Storage. modelsReady is posted false when the read is cancelled or when modelList ends up empty.
 */
package app.firmware

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.util.Log
import app.settings2.readFwVer
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import java.util.Locale
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class FirmwareVersionChecker(private val model: FirmwareSyncViewModel): ValueEventListener {

    override fun onCancelled(error: DatabaseError) {
        model.modelsReady.postValue(false)
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        val modelTemp = model

        //parse model firmware version
        snapshot.children.forEach(){
            val modelCode: String? = it.key//need check dp model to use different bin file
            val firmwareData: DataSnapshot = it.child(modelTemp.firmwareNode)
            val versionData: DataSnapshot = it.child(modelTemp.versionNode)
            val whatsNewData: DataSnapshot = it.child(modelTemp.noteNode)
            // On API 24 and later the first preferred locale is used; on earlier versions the
            // default locale is used.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleList.getDefault().get(0) else Locale.getDefault()
            // What's-new text is looked up by lowercase country code. When that node has no value,
            // the entry under language is saved instead.
            val localWhatsNew = whatsNewData.child(locale.country.lowercase(Locale.getDefault()))
            val defaultWhatsNew = it.child(modelTemp.noteNode).child(modelTemp.language)

            Log.d(modelTemp.tag, "$modelCode latest version: ${versionData.value}")
            modelCode?.let {_modelCode ->
                // remove "[" and "]"
                val fwBinNames = Pattern.compile("\\[|\\]").matcher(firmwareData.value.toString()).replaceAll("")

                if (_modelCode == "DP230") {
                    // For DP230 the value must hold exactly two comma-separated names. The first
                    // is saved under the model code, and the second, trimmed of the space after
                    // the comma, under the code plus modelSuffix. Any other count saves nothing.
                    val names = fwBinNames.split(",")
                    if (names.size == 2) {
                        modelTemp.app.getSharedPreferences("NEWEST_FW_BIN_NAME_" + _modelCode + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                            .edit().putString("KEY_STRING", names[0]).apply()
                        modelTemp.app.getSharedPreferences("NEWEST_FW_BIN_NAME_" + _modelCode + modelTemp.modelSuffix + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                            .edit().putString("KEY_STRING", names[1].trim()).apply()
                    }
                } else {
                    modelTemp.app.getSharedPreferences("NEWEST_FW_BIN_NAME_" + _modelCode + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                        .edit().putString("KEY_STRING", fwBinNames).apply()
                }
                // The value is stored as its text, so a missing version is saved as "null".
                modelTemp.app.getSharedPreferences("NEWEST_FW_VER_" + _modelCode + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                    .edit().putString("KEY_STRING", versionData.value.toString()).apply()
                if (localWhatsNew.value != null) {
                    FirmwareSyncViewModel.saveWhatsNew(modelTemp, _modelCode, localWhatsNew)
                } else {
                    FirmwareSyncViewModel.saveWhatsNew(modelTemp, _modelCode, defaultWhatsNew)
                }
            }
        }

        // models from the connected wifi history; dual cam mode adds both cameras
        val modelCache = ArrayList<String>()
        try {
            val history = model.app.getSharedPreferences("CONNECTED_DP_WIFI_HISTORY", Context.MODE_PRIVATE).getString("KEY_STRING", "")
            // A missing or malformed history makes JSONObject throw, and the catch below swallows
            // it. modelCache is then left empty or holds only the models added before the failure.
            val dpList = JSONObject(history)
            dpList.keys().forEach { key ->
                val dp = dpList.getJSONObject(key)
                modelCache.add(dp.get("DP_MODEL") as String)
                // get throws when a key is absent, and the cast throws when the value is not a
                // string; either one also ends the loop through the catch.
                if (dp.get("DP_DUAL_CAM_MODE") as String == "1") {
                    modelCache.add("DP5540")
                    modelCache.add("DP5541")
                }
            }
        } catch (e: Exception) {}

        //parse model DB firmware version, used for compare
        modelCache.forEach(){
            val fwVerDB: String
            val fwVerCache: String
            var needUpdateFlag:Boolean = false

            //read DB ver
            fwVerDB = model.app.getSharedPreferences("KEEP_FW_VER_" + it + "_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE)
                .getString("KEY_STRING", "0.0.0") ?: "0.0.0"

            //read DP cloud ver
            fwVerCache = model.app.getSharedPreferences("NEWEST_FW_VER_" + it + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                .getString("KEY_STRING", "0.0.0") ?: "0.0.0"

            Log.d(model.tag, "$it cloud version v$fwVerCache, cache version v$fwVerDB")

            needUpdateFlag =
                if(fwVerDB.isEmpty())
                    false
                else if(Pattern.compile("\\d{1,2}\\.\\d{1,2}(\\.\\d{1,2})?").matcher(fwVerDB).matches())
                    fwVerCache.readFwVer() > fwVerDB.readFwVer()
                else
                    false

            if(needUpdateFlag) {//need update
                Log.d(model.tag, "$it v$fwVerDB has new version v$fwVerCache")

                modelTemp.modelList.add(it)
                if (it == "DP230") {
                    // DP230 also adds its suffixed name, whose bin name was saved separately
                    // above, so both files are requested.
                    modelTemp.modelList.add(it + modelTemp.modelSuffix)
                }
            }
        }

        // Posting false does not end the method; the loop below just has nothing to run over.
        if(modelTemp.modelList.size == 0){
            modelTemp.modelsReady.postValue(false)
        }

        //read download urls
        modelTemp.modelList.forEachIndexed() { index, fwModelName ->
            val fwModel = Ref.ObjectRef<String>()
            fwModel.element = fwModelName
            val fwBinName = modelTemp.app.getSharedPreferences("NEWEST_FW_BIN_NAME_" + fwModelName + "_FROM_FIREBASE", Context.MODE_PRIVATE)
                .getString("KEY_STRING", "") ?: ""
            // The requests can finish in any order, and each success listener receives the model
            // name and its index in modelList.
            FirebaseStorage.getInstance()
                .reference.child(fwBinName)
                .metadata
                .addOnSuccessListener(
                    ModelInfoListener(modelTemp, fwModel, index))
                .addOnFailureListener(
                    ModelsLoadFailListener(modelTemp))
        }
    }
}
