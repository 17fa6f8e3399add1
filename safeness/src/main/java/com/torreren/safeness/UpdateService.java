/*
 * Asks the server for the current version through AccountApi.checkVersion and parses the reply
 * into UpdateModel. If its versionCode is above the installed one, the service shows a dialog with
 * the release notes that can't be cancelled. The update button starts DownloadService with the
 * download URL, while the cancel button or an error closes everything. When the version is not
 * newer, the service stops.
 */
package com.torreren.safeness;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torreren.library.util.NetworkUtils;
import com.torreren.library.soap.SoapCallback;
import com.torreren.safeness.helper.AccountApi;
import com.torreren.safeness.model.UpdateModel;

import org.json.JSONObject;

public class UpdateService extends Service {
    /**
     * Kept so that a check run while the dialog is still showing doesn't open a second one.
     */
    private AlertDialog dialog;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command runs a new check.
        checkUpdate();
        return super.onStartCommand(intent, flags, startId);
    }

    public void checkUpdate() {
        AccountApi.checkVersion(new SoapCallback() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Assigned inside the condition below, so the later code runs only when parsing
                // produced an object.
                final UpdateModel updateModel;
                // A null or empty response skips everything, and stopSelf is not called on that
                // path.
                if (response != null && !TextUtils.isEmpty(response.toString()) && (updateModel = new Gson().fromJson(response.toString(), UpdateModel.class)) != null) {
                    int currentCode = NetworkUtils.getVersionCode(UpdateService.this.getApplication());
                    // Example: a server code of 12 against an installed 11 shows the dialog; 11
                    // against 11 stops the service.
                    if (updateModel.versionCode > currentCode) {
                        try {
                            // If a dialog is already showing, nothing new is built.
                            if (UpdateService.this.dialog == null || !UpdateService.this.dialog.isShowing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateService.this);
                                View updateView = View.inflate(UpdateService.this, R.layout.dialog_update, null);
                                TextView tv_cancel = (TextView) updateView.findViewById(R.id.tv_cancel);
                                TextView tv_enter = (TextView) updateView.findViewById(R.id.tv_enter);
                                TextView tv_content = (TextView) updateView.findViewById(R.id.tv_content);
                                tv_cancel.setText("取消");
                                tv_enter.setText("更新");
                                tv_content.setText(updateModel.desc);
                                // Back and taps outside are ignored, so the two buttons are the
                                // only ways out.
                                builder.setCancelable(false);
                                tv_enter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // dialog is assigned at create time below, before any
                                        // click can happen.
                                        UpdateService.this.dialog.dismiss();
                                        Intent intent = new Intent(UpdateService.this, DownloadService.class);
                                        // DownloadService reads the URL from the "path" extra.
                                        intent.putExtra("path", updateModel.downloadUrl);
                                        UpdateService.this.startService(intent);
                                        UpdateService.this.stopSelf();
                                    }
                                });
                                tv_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UpdateService.this.dialog.dismiss();
                                        UpdateService.this.stopSelf();
                                    }
                                });
                                UpdateService.this.dialog = builder.create();
                                UpdateService.this.dialog.setView(updateView, 0, 0, 0, 0);
                                UpdateService.this.dialog.setInverseBackgroundForced(false);
                                // The dialog comes from a service with no activity window, so it
                                // uses a system window type; Android allows that type only with
                                // the system-alert-window permission.
                                UpdateService.this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
                                NetworkUtils.initDialogWindow(UpdateService.this.dialog.getWindow());
                                UpdateService.this.dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while building or showing the dialog stops the
                            // service.
                            UpdateService.this.stopSelf();
                        }
                    } else {
                        UpdateService.this.stopSelf();
                    }
                }
            }
        });
    }
}
