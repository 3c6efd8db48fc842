/*
 * Handles push broadcasts by branching on the integer "action" extra. Action 10001 carries a
 * payload byte array, which is logged and appended as one line to the shared static buffer; action
 * 10002 carries a client id, which is saved through LocalDataStore. Any other action is ignored.
 */
package com.calvivio.fanlibang.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlefen.lib.log.Logger;
import com.calvivio.fanlibang.data.LocalDataStore;

public class FlbPushReceiver extends BroadcastReceiver {

    /**
     * Shared by every receiver instance in the process. Each payload is added as one line ending
     * in "\n", so messages "a" then "b" leave "a\nb\n".
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.d("onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);

                    Logger.d("receiver payload : " + data);

                    payloadData.append(data);
                    payloadData.append("\n");
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                LocalDataStore.getInstance().saveClientId(cid);
                break;

            default:
                break;
        }
    }
}
