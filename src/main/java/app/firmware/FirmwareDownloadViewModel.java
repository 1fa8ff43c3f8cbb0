/*
 * Holds the download screen's state as LiveData, along with the preference writes the download
 * listeners use. The listeners flip downloading and finished and call onDownloadFailed, which
 * shows the failure text and defers the next update by 24 hours through postponeUpdate.
 * saveKeptVersion records the version accepted after a checksum match. getTotalDownloadSize sums
 * the sizes that ModelInfoListener stored.
 */
package app.firmware;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evlatra.cvr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareDownloadViewModel extends AndroidViewModel {

    public final String tag;
    public MutableLiveData<Boolean> downloading;
    public MutableLiveData<Boolean> finished;
    public MutableLiveData<String> statusText;
    public final Application application;

    public final void onDownloadFailed() {
        MutableLiveData<String> statusText = this.statusText;
        statusText.postValue(this.application.getResources().getString(R.string.string_download_failed));
        postponeUpdate(false, 24);
    }

    public final void saveKeptVersion(String model, String ver) {
        Context context = this.application;
        // One preferences file per model, holding the version under KEY_STRING; apply writes
        // asynchronously.
        SharedPreferences preferences = context.getSharedPreferences("KEEP_FW_VER_" + model + "_IN_APP_FROM_FIREBASE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("KEY_STRING", ver);
        edit.apply();
    }

    public final void postponeUpdate(boolean immediately, long nextHours) {
        long now = System.currentTimeMillis();
        if(immediately) {
            Log.i(this.tag, Intrinsics.stringPlus("setDelayUpdateFw, now: ", Long.valueOf(now)));
        } else {
            // Example: nextHours 24 gives 24 * 60 * 60 * 1000 = 86,400,000 ms added to now; with
            // immediately set, the current time is stored unchanged.
            long nextHoursMillis = nextHours * 60 * 60 * 1000L;
            now += nextHoursMillis;
        }
        // Stored at one-second precision, in the format that
        // FirmwareSyncViewModel.isFwUpdatePostponed parses back.
        String postponeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        Log.i(this.tag, Intrinsics.stringPlus("setDelayUpdateFw, postponeTime: ", postponeTime));
        Context context = this.application;
        String KEY_STRING = "KEY_STRING";
        SharedPreferences sharedPreferences =  context.getSharedPreferences("LOCK_DATABASE_UPDATE_ANNOUNCEMENT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_STRING, postponeTime);
        editor.apply();
    }

    /**
     * Sum of the firmware sizes stored for the given models; a model without a stored size counts
     * as zero.
     */
    public final long getTotalDownloadSize(ArrayList<String> models) {
        long total = 0L;
        for (String model : models) {
            total += application.getSharedPreferences("CUR_FW_BIN_" + model + "_SIZE_FROM_FIREBASE", Context.MODE_PRIVATE).getLong("KEY_LONG", 0L);
        }
        return total;
    }

    public FirmwareDownloadViewModel(Application application) {
        super(application);
        this.tag = "FirmwareDownload";
        this.application = application;
        // setValue stores initial values synchronously, so observers see false, false and the done
        // text before any post arrives.
        MutableLiveData<Boolean> electrics = new MutableLiveData<>();
        Boolean value = false;
        electrics.setValue(value);
        this.downloading = electrics;
        MutableLiveData<Boolean> multiLine = new MutableLiveData<>();
        multiLine.setValue(value);
        this.finished = multiLine;
        MutableLiveData<String> inlineHtml = new MutableLiveData<>();
        inlineHtml.setValue(application.getResources().getString(R.string.string_download_done));
        this.statusText = inlineHtml;
    }
}
