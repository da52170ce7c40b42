/*
 * Checks the SDK's authorization against a remote service at most once every seven days, on a
 * worker thread, and reports the outcome to a registered callback through a Handler. checkAuth
 * first seeds an encrypted error counter, then its worker thread reads a stored encrypted
 * timestamp. If that timestamp is missing or older than a week, it calls requestAuth, checks the
 * reply's code and signature, and either stores a fresh timestamp or removes the old one and
 * increments the counter. requestAuth builds a signed JSON body from SdkConfig, POSTs it, and
 * returns the reply text, or "" on any failure. The callback is read only when each message is
 * handled, so it should be set before those messages arrive.
 */
package com.selmenex.livenesscheck.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selmenex.livenesscheck.utils.CryptoUtils;
import com.selmenex.livenesscheck.utils.HttpRequest;
import com.selmenex.livenesscheck.utils.JsonSigner;
import com.selmenex.livenesscheck.utils.Logger2;
import com.selmenex.livenesscheck.utils.PreferenceHelper;
import com.selmenex.livenesscheck.config.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkController {
    private static final String TAG = "NetworkController";
    private Context context;
    private static NetworkController instance;
    /**
     * Message codes shared by the worker thread and handleMessage: 1 triggers startRequest, and 2
     * carries the result Bundle for endRequest.
     */
    private final int startMessageWhat = 1;
    private final int endMessageWhat = 2;
    private NetworkRequestCallback callback;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * callbacks run on that thread rather than on the worker that posts the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case startMessageWhat:
                    if (callback != null) {
                        callback.startRequest();
                    }
                    break;
                case endMessageWhat:
                    Bundle bundle = msg.getData();
                    // Both the callback and the Bundle must be present; if no callback is set, the
                    // result is dropped without notice.
                    if (callback != null && bundle != null) {
                        boolean isSuccess = bundle.getBoolean("isSuccess");
                        String message = bundle.getString("message");
                        callback.endRequest(isSuccess, message);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private NetworkController(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the instance and keeps its context; later calls return that instance
     * and ignore their argument.
     */
    public static NetworkController getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkController(context);
        }
        return instance;
    }

    /**
     * 请求授权校验
     */
    private String requestAuth() {
        String requestUrl = "https://auth.example/indonesia-web/api/auth";

        String response = "";
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", SdkConfig.packageName);
            body.put("key", SdkConfig.appKey);
            body.put("time", "" + System.currentTimeMillis());
            body.put("type", SdkConfig.sdkPlatform);
            body.put("sdk_version", SdkConfig.sdkVersion);
            body.put("apk_version", SdkConfig.appVersionName);
            body.put("app_name", SdkConfig.appName);

            // The signature is computed before "sign" is put in, so it covers only the seven
            // fields above.
            String sign = JsonSigner.sign(body);
            body.put("sign", sign);

            HttpRequest request = new HttpRequest(requestUrl);
            HttpURLConnection httpsConn = request
                    .setMethod("POST")
                    .addHeader("Content-Type", "application/json")
                    .setBody(body.toString())
                    .connect();
            int responseCode = httpsConn.getResponseCode();
            // Only 200, 201 and 202 count as success; any other status leaves response as "".
            boolean success = (responseCode == java.net.HttpURLConnection.HTTP_ACCEPTED
                    || responseCode == java.net.HttpURLConnection.HTTP_CREATED
                    || responseCode == java.net.HttpURLConnection.HTTP_OK);

            if (success) {
                InputStream responseIn = httpsConn.getInputStream();
                byte[] bytes = new byte[1024 * 4];
                // A single read fills at most 4096 bytes; those bytes are decoded with the default
                // charset and parsed, so the returned string is the re-serialized JSON.
                responseIn.read(bytes);
                response = new JSONObject(new String(bytes)).toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }


    public void checkAuth() {
        // Seeds the counter with an encrypted "0" on first use, so the later decrypt and parseInt
        // always find a value.
        if (TextUtils.isEmpty(new PreferenceHelper(context).getString("errorCount"))) {
            new PreferenceHelper(context).putString("errorCount", CryptoUtils.encrypt("0"));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(startMessageWhat);
                    boolean requestSuccess = false;

                    // The stored value is "<key>:<cipher>", where the cipher is
                    // "<millis>:<packageName>" encrypted with that key, as written on success
                    // below.
                    String savedAuth = new PreferenceHelper(context).getString("E47211F7051776BE07F5EDC85A1D9B25");
                    long second = -1;
                    if (!TextUtils.isEmpty(savedAuth)){
                        String[] savedAuthParts = savedAuth.split(":");
                        String aesTime = CryptoUtils.decryptWithKey(savedAuthParts[0], savedAuthParts[1]);
                        String[] aesTimeArr = aesTime.split(":");
                        // Elapsed whole seconds since the saved time; second stays -1 when nothing
                        // is saved.
                        second= (System.currentTimeMillis()-Long.parseLong(aesTimeArr[0]))/1000;
                    }
                    Logger2.debug(TAG,"diffTime:"+ second);
                    String message = "";
                    // 60*60*24*7 = 604800 seconds, one week. A negative age or an age over a week
                    // forces a new request; for example, a save made 3 days ago gives 259200 and
                    // skips the network.
                    if(second < 0 || second > 60*60*24*7) {
                        String response = requestAuth();
                        Logger2.debug(TAG,"response:"+response);
                        if(!TextUtils.isEmpty(response)) {
                            JSONObject responseJson = new JSONObject(response);
                            String signString = responseJson.optString("sign");
                            message = responseJson.optString("message");
                            String status = responseJson.optString("code");
                            // The code is compared as the string "200", and the recomputed
                            // signature must also equal the reply's "sign" for the check to pass.
                            if ("200".equals(status)) {
                                if (JsonSigner.sign(responseJson).equals(signString)) {
                                    // 保存当前时间
                                    requestSuccess = true;
                                    // Each successful save uses a fresh key, stored in clear as
                                    // the prefix so that the next check can decrypt the timestamp.
                                    String currentTime = CryptoUtils.generateKey();
                                    String value = currentTime + ":" + CryptoUtils.encryptWithKey(currentTime, System.currentTimeMillis() + ":" + SdkConfig.packageName);
                                    new PreferenceHelper(context).putString("E47211F7051776BE07F5EDC85A1D9B25", value);
                                } else {
                                    Logger2.error(TAG, "sign is error");
                                }
                            } else {
                                Logger2.error(TAG, message);
                            }
                        }
                        String errorCountAES = new PreferenceHelper(context).getString("errorCount");
                        String lastErrorCount = "0";
                        if(!TextUtils.isEmpty(errorCountAES)){
                            lastErrorCount = CryptoUtils.decrypt(errorCountAES);
                        }
                        // 授权成功时错误次数清零
                        String errorCount = "0";
                        // Any failure (empty reply, a non-200 code or a bad signature) adds one to
                        // the stored count, for example "2" becomes "3", and removes the saved
                        // authorization so the next call requests again; a success writes "0".
                        if (!requestSuccess) {
                            errorCount = "" + (Integer.parseInt(lastErrorCount) + 1);
                            // 删除用户授权信息
                            new PreferenceHelper(context).remove("E47211F7051776BE07F5EDC85A1D9B25");
                        }
                        Logger2.error(TAG, "errorCount:" + errorCount);
                        new PreferenceHelper(context).putString("errorCount", CryptoUtils.encrypt(errorCount));
                    } else {
                        // A cached authorization younger than a week reports success with no
                        // request and leaves the error counter unchanged.
                        requestSuccess = true;
                        message = "SUCCESS";
                    }

                    // The result travels as what=2 with the keys "isSuccess" and "message" that
                    // handleMessage reads.
                    Message message1 = handler.obtainMessage();
                    message1.what = endMessageWhat;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSuccess", requestSuccess);
                    bundle.putString("message", message);
                    message1.setData(bundle);
                    handler.sendMessage(message1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * The field is read on the handler's thread when each message is processed.
     */
    public void setCallback(NetworkRequestCallback callback) {
        this.callback = callback;
    }
}
