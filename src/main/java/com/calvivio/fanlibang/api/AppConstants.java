package com.calvivio.fanlibang.api;

import com.calvivio.fanlibang.data.LocalDataStore;

/**
 * The server hosts, each ending in "/": the online ones, or the test ones when the backdoor setting says so.
 */
public class AppConstants {

    public static String API_HOST = "http://app.shop.example/";
    public static String H5_HOST = "http://h5.shop.example/";

    /**
     * Takes the debug or online hosts from the stored backdoor setting.
     */
    public static void hostInit() {
        boolean debug = LocalDataStore.getInstance().isDebugApi();
        API_HOST = debug ? "http://apptest.shop.example/" : "http://app.shop.example/";
        H5_HOST = debug ? "http://h5test.shop.example/" : "http://h5.shop.example/";
    }
}
