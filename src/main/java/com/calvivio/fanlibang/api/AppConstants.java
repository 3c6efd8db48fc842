/*
 * Holds the API and H5 base urls as mutable statics, which hostInit switches between the test and
 * online values according to the stored debug flag.
 */
package com.calvivio.fanlibang.api;

import com.calvivio.fanlibang.data.LocalDataStore;

/**
 * The server hosts, each ending in "/": the online ones, or the test ones when the backdoor setting says so.
 */
public class AppConstants {

    public static String API_HOST = "https://app.shop.example/";
    public static String H5_HOST = "https://h5.shop.example/";

    /**
     * Takes the debug or online hosts from the stored backdoor setting.
     */
    public static void hostInit() {
        // Reads the committed preference, so it must run after the debug flag has been saved and
        // before requests are built from API_HOST.
        boolean debug = LocalDataStore.getInstance().isDebugApi();
        API_HOST = debug ? "https://apptest.shop.example/" : "https://app.shop.example/";
        H5_HOST = debug ? "https://h5test.shop.example/" : "https://h5.shop.example/";
    }
}
