/*
 * Edits a mock status bar inside a full-screen dialog and hands the result to the screenshot
 * preview. onCreateView inflates the first model's layout into statusBarLayout and binds its time,
 * operator and battery views. Choosing a phone model rebuilds that layout and copies the current
 * time, operator and battery settings into it, while the operator and time pickers write into both
 * the bar and the summary labels. The labels and the battery switch hold the state that survives a
 * model change. On finish, the bar is captured as a bitmap and set as the background of the
 * preview dialog's status bar, through the activity's screenshotDialog.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.views.EditTextDialog;
import com.dorvibex.fakechat.util.ScreenShots;
import com.dorvibex.fakechat.util.ScreenUtils;
import com.dorvibex.fakechat.util.TimeUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class StatusBarSettingFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Index of the checked operator. It starts at 1, so the operator dialog opens with the second
     * entry selected; 0 means an empty operator text on the bar.
     */
    private int operatorIndex = 1;
    private WeChatActivity activity;
    private RelativeLayout statusBarLayout;
    private ImageView networkIcon;
    private ImageView signalIcon;
    private ImageView batteryIcon;
    private TextView statusBarTime;
    private TextView timeLabel;
    private TextView modelLabel;
    private TextView operatorLabel;
    private TextView topOperatorView;
    private TextView batteryPercentView;
    private Switch timeModeSwitch;
    private Switch batteryPercentSwitch;
    /**
     * Index into ChatResources.statusBarLayouts of the layout on show; it starts at 0, matching
     * the layout inflated in onCreateView.
     */
    private int phoneModelIndex;
    private int selectedHour;
    private int selectedMinute;

    public static StatusBarSettingFragment newInstance(WeChatActivity activity) {
        StatusBarSettingFragment fragment = new StatusBarSettingFragment();
        fragment.activity = activity;
        return fragment;
    }

    private void showPhoneModelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.phone_model));
        // List order matters: each position selects the status bar layout at the same index, and
        // the last position selects the secondary keyboard.
        final CharSequence[] models = {getString(R.string.phone_xiaomi), getString(R.string.phone_samsung), getString(R.string.phone_huawei), "vivo", "oppo", "iPhone"};
        builder.setSingleChoiceItems(models, phoneModelIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                phoneModelIndex = which;
                modelLabel.setText(models[which]);
                // Old children are removed first, because inflating with a root attaches the new
                // views to it. The returned view is that root, so the lookups below find the new
                // layout's views.
                statusBarLayout.removeAllViews();
                View view = View.inflate(statusBarLayout.getContext(), ChatResources.statusBarLayouts[which], statusBarLayout);
                topOperatorView = view.findViewById(R.id.top_operator);
                statusBarTime = view.findViewById(R.id.time);
                batteryPercentView = view.findViewById(R.id.battery_percentage);
                // Time and operator come from the summary labels and battery visibility from the
                // switch, so choices made under the previous model carry over.
                statusBarTime.setText(timeLabel.getText());
                // An operator index of 0 blanks the bar, even though the label shows the first
                // list entry.
                if (operatorIndex == 0) topOperatorView.setText("");
                else topOperatorView.setText(operatorLabel.getText());
                batteryPercentView.setVisibility(batteryPercentSwitch.isChecked() ? View.VISIBLE : View.GONE);
                // The last model uses the secondary keyboard layout
                if (which == models.length - 1) {
                    activity.screenshotDialog.showSecondaryKeyboard();
                } else {
                    // Every other model returns the preview to the first keyboard and top bar.
                    activity.screenshotDialog.showPrimaryKeyboard();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void showOperatorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.operator));
        final CharSequence[] operators = {getString(R.string.operator_null), getString(R.string.operator_cmcc), getString(R.string.operator_chu), getString(R.string.operator_ctc), getString(R.string.operator_custom)};
        // A selection applies at once; a single-choice list stays open after a pick, except that
        // the custom entry closes it.
        builder.setSingleChoiceItems(operators, operatorIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                operatorIndex = which;
                if (which == 0) topOperatorView.setText("");
                else if (which == 4) {
                    d.dismiss();
                    EditTextDialog editTextDialog = new EditTextDialog(activity);
                    editTextDialog.show();
                    editTextDialog.setListener(new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            if (!content.isEmpty()) {
                                topOperatorView.setText(content);
                                operatorLabel.setText(content);
                            }
                        }
                    });
                } else topOperatorView.setText(operators[which]);
                // For fixed entries, including 0, the label shows the list text; for entry 4 the
                // label changes only in the confirm callback.
                if (which != 4) operatorLabel.setText(operators[which]);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The picker opens at the current time, in 24-hour mode when the time mode switch is checked;
     * that switch is read only here.
     */
    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
                selectedHour = hour;
                selectedMinute = minute;
                // Both parts are zero-padded to two digits, so hour 9 and minute 5 give 09:05, and
                // hour 14 and minute 30 give 14:30. Seconds are ignored.
                String hourStr = hour < 10 ? "0" + hour : "" + hour;
                String minuteStr = minute < 10 ? "0" + minute : "" + minute;
                String time = "" + hourStr + ":" + minuteStr;
                // Writing both the bar and the label keeps the time across later model changes,
                // which copy it from the label.
                statusBarTime.setText(time);
                timeLabel.setText(time);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), timeModeSwitch.isChecked());
        dialog.setVersion(TimePickerDialog.Version.VERSION_2);
        dialog.setAccentColor(ContextCompat.getColor(getActivity(), R.color.wx_colorAccent));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling only logs, and the previous time stays.
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        dialog.show(getFragmentManager(), "Timepickerdialog");
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialogAnimation;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the battery switch has a case here. The time mode switch is registered too, but it
        // changes nothing until the picker opens.
        switch (buttonView.getId()) {
            case R.id.show_battery_percentage:
                if (isChecked) {
                    batteryPercentView.setVisibility(View.VISIBLE);
                } else {
                    batteryPercentView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.set_phone_model_layout:
                showPhoneModelDialog();
                break;
            case R.id.set_operator_layout:
                showOperatorDialog();
                break;
            case R.id.set_time_layout:
                showTimePicker();
                break;
            case R.id.iv_finish:
                dismiss();
                // Replace the preview's status bar with a snapshot of the configured one
                Bitmap bitmap = ScreenShots.captureView(statusBarLayout);
                // A null capture leaves the preview's status bar as it was.
                if (bitmap != null) {
                    // Clearing the preview bar's children leaves only the snapshot background
                    // visible, and getEditedBitmap later captures that bar.
                    activity.screenshotDialog.statusBarLayout.removeAllViews();
                    activity.screenshotDialog.statusBarLayout.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_bar_setting, container, false);
        statusBarLayout = view.findViewById(R.id.status_bar_layout);
        // The bar takes the device's status bar height before the layout at index 0 is inflated
        // into it.
        ViewGroup.LayoutParams layoutParams = statusBarLayout.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getActivity());
        statusBarLayout.setLayoutParams(layoutParams);
        View statusBarView = View.inflate(statusBarLayout.getContext(), ChatResources.statusBarLayouts[0], statusBarLayout);
        networkIcon = statusBarView.findViewById(R.id.network);
        signalIcon = statusBarView.findViewById(R.id.signal);
        batteryIcon = statusBarView.findViewById(R.id.battery);
        topOperatorView = statusBarView.findViewById(R.id.top_operator);
        statusBarTime = statusBarView.findViewById(R.id.time);
        batteryPercentView = statusBarView.findViewById(R.id.battery_percentage);
        timeLabel = view.findViewById(R.id.tv_time);
        modelLabel = view.findViewById(R.id.tv_model);
        operatorLabel = view.findViewById(R.id.tv_operator);
        timeModeSwitch = view.findViewById(R.id.time_mode);
        batteryPercentSwitch = view.findViewById(R.id.show_battery_percentage);
        // Bar and label both start at the current time, so the label can seed later model changes.
        String timeStr = TimeUtils.formatDate(new Date(), "HH:mm");
        statusBarTime.setText(timeStr);
        timeLabel.setText(timeStr);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.iv_finish).setOnClickListener(this);
        view.findViewById(R.id.set_phone_model_layout).setOnClickListener(this);
        view.findViewById(R.id.set_operator_layout).setOnClickListener(this);
        view.findViewById(R.id.set_time_layout).setOnClickListener(this);
        timeModeSwitch.setOnCheckedChangeListener(this);
        batteryPercentSwitch.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // Bottom gravity plus MATCH_PARENT width and height make this dialog cover the whole
            // screen, like the preview beneath it.
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
