/*
 * Starts an update check and routes its outcome. UpdateApi posts into two LiveData objects, whose
 * forever-observers call onUpdateResult on success and handleError on failure. The silent flag set
 * by checkUpdate decides whether handleError may show a toast.
 */
package com.pelnemex.support.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.pelnemex.common.StringUtils;
import com.pelnemex.support.api.UpdateApi;
import com.pelnemex.support.data.UpdateData;
import com.belvetro.main.tv.StringRes;
import com.zhy.http.okhttp.model.State;

public class BaseUpdateChecker {

    private final Activity activity;
    private final Context appContext;
    private final int mode;
    private boolean silent = false;

    public BaseUpdateChecker(Activity activity, int mode) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.mode = mode;
    }

    protected void handleError(State data) {
        if (data == null) return;
        if (data instanceof State.Error) {
            State.Error lastError = (State.Error) data;
            String[] errorCodes = new String[]{"17108", "17101", "17111", "17110", "17109", "17112"};
            // Only these status codes show the newest-version toast. For example, status 17101
            // shows it unless the check was silent, while other codes and non-Error states show
            // nothing.
            if (StringUtils.equalsAny(String.valueOf(lastError.getStatus()), errorCodes) && !silent) {
                Toast.makeText(appContext, appContext.getString(StringRes.server_update_version_newest), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void checkUpdate(boolean silent) {
        this.silent = silent;
        MutableLiveData<UpdateData> updateResult = new MutableLiveData<>();
        MutableLiveData<State> updateError = new MutableLiveData<>();
        // observeForever needs no lifecycle owner, so both callbacks run whatever state the
        // activity is in.
        updateResult.observeForever(this::onUpdateResult);
        updateError.observeForever(this::handleError);
        UpdateApi updateApi = new UpdateApi();
        updateApi.checkUpdate(updateResult, updateError);
    }

    protected void onUpdateResult(UpdateData data) {
        // No default handling here; always throws a NullPointerException.
        throw null;
    }
}
