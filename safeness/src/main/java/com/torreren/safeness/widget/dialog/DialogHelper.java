/*
 * Builds and shows the app's AlertDialogs: station picker, shift start, sign-out confirmation and
 * route choice. Each returns the shown dialog and passes the user's answer to a caller-supplied
 * listener. Station data come from the application's stored lines, while routes and the current
 * route arrive as CarriageServiceModel values. The shift and route dialogs dismiss themselves
 * before reporting.
 */
package com.torreren.safeness.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torreren.ccmuse.widget.dialog.listener.OnDialogClickListener;
import com.torreren.safeness.AppApplication;
import com.torreren.safeness.R;
import com.torreren.safeness.adapter.home.RouteAdapter;
import com.torreren.safeness.model.basic.LinesModel;
import com.torreren.safeness.model.home.CarriageServiceModel;
import com.torreren.safeness.widget.dialog.listener.OnRouteSelectedListener;

import java.util.List;

/**
 * The app's small dialogs.
 */
public class DialogHelper {

    /**
     * Picks a line and station of the basic data, starting at the route's start (isSetStart) or
     * end station; 确定 reports the choice, 取消 and back report a cancel.
     */
    public static AlertDialog showStationPicker(Activity activity, CarriageServiceModel model,
                                                final LineStationPicker.LineStationListener listener) {
        // The stored lines are copied through JSON into LinesModel objects in the same order as
        // the picker's wheels. That way the picker's line and station indexes select the matching
        // LinesModel and StationModel to report.
        final List<LinesModel> lines = new Gson().fromJson(new Gson().toJson(AppApplication.getInstance().getLines()),
                new TypeToken<List<LinesModel>>() {
                }.getType());
        // The picker starts on the model's start or end ids depending on isSetStart. It gets no
        // pick listener, since only the final indexes are read on 确定.
        final LineStationPicker picker = LineStationPicker.forLines(activity, AppApplication.getInstance().getLines(),
                model.isSetStart ? model.startLineId : model.endLineId,
                model.isSetStart ? model.startStationId : model.endStationId, null);
        return new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LinesModel line = lines.get(picker.getLineIndex());
                        listener.onStationSelected(line, line.stations.get(picker.getStationIndex()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Starting a shift: the carriage number and the planned duration (minutes). 上岗 hands the
     * listener the button, tagged with a CarriageServiceModel holding carriageId and durationTime;
     * an empty carriage number is refused.
     */
    public static AlertDialog showCarriageDialog(final Activity activity, final OnDialogClickListener listener) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_carriage, null);
        // The positive button gets no builder listener, because a builder listener would always
        // close the dialog. Its own click handler is set after show(), once the button exists, so
        // an empty number can keep the dialog open.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.carriage_title)
                .setView(view)
                .setPositiveButton(R.string.carriage_title, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Surrounding spaces are trimmed, so an entry of only spaces counts as empty and
                // just shows a toast.
                String carriageId = ((EditText) view.findViewById(R.id.etCarriageNo)).getText().toString().trim();
                if (TextUtils.isEmpty(carriageId)) {
                    Toast.makeText(activity, R.string.carriage_number_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                RadioGroup durations = (RadioGroup) view.findViewById(R.id.rgDuration);
                CarriageServiceModel choice = new CarriageServiceModel();
                choice.carriageId = carriageId;
                // The duration is the tag of the checked radio button, so each button in
                // rgDuration carries its minutes as a String tag.
                choice.durationTime = (String) view.findViewById(durations.getCheckedRadioButtonId()).getTag();
                // The choice travels on the button's tag, since OnDialogClickListener passes only
                // the dialog and a view.
                button.setTag(choice);
                dialog.dismiss();
                listener.onClick(dialog, button);
            }
        });
        return dialog;
    }

    /** Confirms ending the shift; 确定 reaches the listener. */
    public static AlertDialog showSignOutDialog(Context context, final OnDialogClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.sign_out_confirm)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is BUTTON_POSITIVE here, so the listener gets the confirm button
                        // itself.
                        listener.onClick((Dialog) dialog, ((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The saved routes to pick from, the current one checked. */
    public static AlertDialog showRouteDialog(Context context, CarriageServiceModel current,
                                              final List<CarriageServiceModel> routes,
                                              final OnRouteSelectedListener listener) {
        String[] names = new String[routes.size()];
        // -1 leaves no item checked when current is null or matches no route.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            CarriageServiceModel route = routes.get(i);
            names[i] = RouteAdapter.startSite(route) + " → " + RouteAdapter.endSite(route);
            // A route counts as current only when all four line and station ids match; with
            // duplicates, the last match is checked.
            if (current != null && TextUtils.equals(current.startStationId, route.startStationId)
                    && TextUtils.equals(current.endStationId, route.endStationId)
                    && TextUtils.equals(current.startLineId, route.startLineId)
                    && TextUtils.equals(current.endLineId, route.endLineId)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.change_route)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item closes the dialog at once and reports the route at that
                        // index; the dialog has no buttons.
                        dialog.dismiss();
                        listener.onRouteSelected(routes.get(which));
                    }
                })
                .show();
    }
}
