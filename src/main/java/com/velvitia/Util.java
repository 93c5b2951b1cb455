/*
 * Reads the device ID through the telephony service and lists the names of accounts of one type,
 * all through the Context passed in.
 */
package com.velvitia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class Util {
    String imei_main;
    String imei;
    Context context;
    String serialnum = null;
    String device_imei;

    public Util(Context context_obj) {
        this.context = context_obj;
    }

    /**
     * Stores the ID in imei_main and returns nothing, while imei() returns the value directly and
     * reads it again on every call.
     */
    public void getmainimei() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei_main = telephonyManager.getDeviceId();
    }


    public String imei() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }


    /**
     * Returns an empty list when no account of the requested type exists, and otherwise one name
     * per account in the order AccountManager gives them.
     */
    public static List<String> all_accounts(Context con) {
        List<String> list = new ArrayList<String>();
        AccountManager manager = AccountManager.get(con);
        Account[] accounts = manager.getAccountsByType("com.google");

        for (Account account : accounts) {
            list.add(account.name);
        }
        return list;
    }
}
