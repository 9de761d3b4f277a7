/*
 * Lets the user choose the server base address with five wheel pickers, four for the IPv4 octets
 * and one for the port, and writes the choice into the shared Config.SERVER_ADD. On open, the
 * pickers are positioned from the current Config.SERVER_ADD, and each picker change relabels the
 * dialog as the online, offline or custom server. The cancel button switches Config.SERVER_ADD
 * between the two preset addresses and re-positions the pickers. Confirm builds the address from
 * the pickers, stores it in Config and in the serverConfig preferences, and dismisses.
 */
package com.galnonex.galnonex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.Config;
import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.view.WheelPicker;
import com.galnonex.galnonex.utility.Log;

public class ServerConfigDialog extends Dialog implements WheelPicker.OnSelectLineChangeListener {

    private static String ONLINE_ADD = "http://203.0.113.186:8083";
    public static String OFFLINE_ADD = "http://192.168.1.114:8084";
    private static String ONLINE_IP = "203.0.113.186";
    private static String OFFLINE_IP = "192.168.1.114";
    // 0,1,2,3是ip，4是端口
    private WheelPicker[] wheelPickers;
    private TextView serverTitle;

    public ServerConfigDialog(BaseActivity context, DialogInterface.OnDismissListener dismissListener) {
        super(context);

        setTitle(context.getString(R.string.server_config));
        setContentView(R.layout.dialog_server_config);
        setButton(context.getString(R.string.fast_switch), context.getString(R.string.ok));
        setOnDismissListener(dismissListener);

        serverTitle = (TextView) findViewById(R.id.server_title);
        LinearLayout wheelPickerBox = (LinearLayout) findViewById(R.id.wheel_picker_box);
        // The array is sized by the layout's child count, but indices 0 to 4 are used below. The
        // layout must therefore hold at least five children, each a WheelPicker, or the cast or
        // the indexing throws.
        final int count = wheelPickerBox.getChildCount();
        wheelPickers = new WheelPicker[count];
        for (int i = 0; i < count; i++) {
            wheelPickers[i] = (WheelPicker) wheelPickerBox.getChildAt(i);
        }
        wheelPickers[0].setOnSelectLineChangeListener(this);
        wheelPickers[1].setOnSelectLineChangeListener(this);
        wheelPickers[2].setOnSelectLineChangeListener(this);
        wheelPickers[3].setOnSelectLineChangeListener(this);
        wheelPickers[4].setOnSelectLineChangeListener(this);
        // The octet adapters start at 0, so a line index equals the octet value.
        wheelPickers[0].setAdapter(new WheelPicker.NumberAdapter(0, 255));
        wheelPickers[1].setAdapter(new WheelPicker.NumberAdapter(0, 255));
        wheelPickers[2].setAdapter(new WheelPicker.NumberAdapter(0, 255));
        wheelPickers[3].setAdapter(new WheelPicker.NumberAdapter(0, 255));
        wheelPickers[4].setAdapter(new WheelPicker.NumberAdapter(80, 8100));

        // Adapters must be set before setSelectLine. The title is computed after the pickers are
        // placed so that it matches them.
        resetWheelPick();
        updateServerTitle();

    }

    /**
     * Classifies the address by substring match. The offline IP is tested first, and an address
     * that contains neither preset IP is labeled custom.
     */
    private void updateServerTitle() {
        final String serverAdd = getSelectedAdd();
        if (serverAdd.contains(OFFLINE_IP)) {
            serverTitle.setText(R.string.server_offline);
        } else if (serverAdd.contains(ONLINE_IP)) {
            serverTitle.setText(R.string.server_online);
        } else {
            serverTitle.setText(R.string.server_custom);
        }
    }

    private void resetWheelPick() {
        try {
            final String[] urlParts = Config.SERVER_ADD.split("/");
            final String[] hostAndPort = urlParts[2].split(":");
            final String[] octets = hostAndPort[0].split("\\.");
            wheelPickers[0].setSelectLine(Integer.parseInt(octets[0]), true);
            wheelPickers[1].setSelectLine(Integer.parseInt(octets[1]), true);
            wheelPickers[2].setSelectLine(Integer.parseInt(octets[2]), true);
            wheelPickers[3].setSelectLine(Integer.parseInt(octets[3]), true);
            wheelPickers[4].setSelectLine(Integer.parseInt(hostAndPort[1]) - 80, true);
        } catch (Exception e) {
            // A malformed address (no port, a hostname, too few parts) is only logged. Pickers set
            // before the failure keep their new lines, and the rest stay where they were.
            Log.e(e.getMessage());
        }
    }

    @Override
    public void onCancel() {
        // An address holding the offline preset's network prefix switches to the online preset.
        // Anything else, including a custom address, switches to the offline preset. The pickers
        // are then re-synced to the new value.
        if (Config.SERVER_ADD.contains("192.168")) {
            Config.SERVER_ADD = ONLINE_ADD;
        } else if (Config.SERVER_ADD.contains(ONLINE_IP)) {
            Config.SERVER_ADD = OFFLINE_ADD;
        } else {
            Config.SERVER_ADD = OFFLINE_ADD;
        }
        resetWheelPick();
    }

    /**
     * The octets come from the line indexes, and the port comes from the selected item value.
     */
    private String getSelectedAdd() {
        final StringBuffer addr = new StringBuffer("http://");
        addr.append(wheelPickers[0].getSelectLine());
        addr.append('.');
        addr.append(wheelPickers[1].getSelectLine());
        addr.append('.');
        addr.append(wheelPickers[2].getSelectLine());
        addr.append('.');
        addr.append(wheelPickers[3].getSelectLine());
        addr.append(':');
        addr.append(wheelPickers[4].getSelectItem());
        return addr.toString();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id do nothing here.
        if (v.getId() == R.id.dialog_button_cancel) {
            onCancel();
        } else if (v.getId() == R.id.dialog_button_confirm) {
            dismiss();
            onConfirm();
        }
    }

    @Override
    public void onConfirm() {
        final String serverAdd = getSelectedAdd();
        Config.SERVER_ADD = serverAdd;

        final SharedPreferences preferences = getContext().getSharedPreferences("serverConfig", Context.MODE_PRIVATE);
        // commit writes the preference synchronously on the calling thread.
        preferences.edit().putString("serverAdd", serverAdd).commit();

        dismiss();
        Log.d("Config.SERVER_ADD = " + Config.SERVER_ADD);
    }

    /**
     * Each of the five pickers reports here, and the label is recomputed from all of them every
     * time.
     */
    @Override
    public void onSelectLineChange(WheelPicker wheelPicker, int selectedLine) {
        updateServerTitle();
    }
}
