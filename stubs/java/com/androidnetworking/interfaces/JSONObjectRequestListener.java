// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/** Hears, on the main thread, how a request ended. */
public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
