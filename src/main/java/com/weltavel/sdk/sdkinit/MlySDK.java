/*
 * Initializes an ad SDK: init reads MLY_KEY from the app manifest, registers the device with the
 * stat server and then starts the vivo channel SDK. A successful registration response stores a
 * token in shared preferences and starts two follow-up posts that fill static lists of ad place
 * flags and max/min switches. isShow, isMax and isMix answer from those lists and return false
 * until they are filled. All state is static and shared, and the Activity stored by init is
 * required before the follow-up requests will run. The remaining setters hold IDs and the logging
 * flag.
 */
package com.weltavel.sdk.sdkinit;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.weltavel.sdk.listener.HttpCallbackStringListener;
import com.weltavel.sdk.listener.MSDKCallback;
import com.weltavel.sdk.models.PlaceList;
import com.weltavel.sdk.models.SwithBean;
import com.weltavel.sdk.sdkutils.VivoSDK;
import com.weltavel.sdk.utils.AESUtils;
import com.weltavel.sdk.utils.Config;
import com.weltavel.sdk.utils.DeviceUtils;
import com.weltavel.sdk.utils.HttpUtils;
import com.weltavel.sdk.utils.LogUtils;
import com.weltavel.sdk.utils.PhoneUtils;
import com.weltavel.sdk.utils.SPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：sdk初始化接口，开启debug接口
 */
public class MlySDK {
    private static List<String> list = new ArrayList<>();
    private static int times = 0;
    /**
     * Holds the value passed to setYH; starts as an empty string.
     */
    private static String yhIds = "";
    /**
     * Set by setGdt and returned unchanged by getGdt; empty until set.
     */
    private static String gdtAppId = "";
    /**
     * Replaced on every init call and used as the context for the token lookup and both follow-up
     * posts; while null those requests are skipped.
     */
    private static Activity mActivity;
    /**
     * Place flags in the order the server returned them; null until the first place-list response
     * arrives, then replaced by a new list on each response.
     */
    private static ArrayList<PlaceList.ListDataBean> listDataBeans;
    /**
     * Switch entries from the switch response, with the same lifecycle as listDataBeans; isMax and
     * isMix read only index 0.
     */
    private static ArrayList<SwithBean.SwithDataBean> swithListDataBeans;
    private static MlySDK sInstance = null;


    private MlySDK() {

    }

    /**
     * description：单例
     */
    private static synchronized MlySDK defaultSDK(){
        // Created lazily under the class lock, so concurrent callers get the same instance.
        if(sInstance == null){
            sInstance = new MlySDK();
        }
        return sInstance;
    }

    /**
     * context ：开发者的 Activity
     * mlyKey ：传给渠道SDK初始化使用的key
     * isOfflineAD ：传给渠道SDK初始化使用
     * callback ： 初始化回调
     */
    public static void init(Activity context, String mlyKey, boolean isOfflineAD, final MSDKCallback callback){
        // Stored first so that PlaceLists and swithLists, started from the registration response,
        // have a context.
        mActivity = context;
           //获取应用的key值
            ApplicationInfo appInfo = null;
            try {
                // GET_META_DATA is needed for metaData to be filled; on NameNotFoundException
                // appInfo stays null and the else branch logs.
                appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //从清单的meta-data中读取MLY_KEY，存在时才进行初始化
            if(appInfo != null && appInfo.metaData != null){
                String metaKey = appInfo.metaData.getString("MLY_KEY");
                // When metadata exists but has no MLY_KEY, nothing runs, no log is written and the
                // callback is never called.
                if(metaKey != null){
                    // The manifest key, not the mlyKey argument, is saved under mlyKey and sent to
                    // the server; the argument only goes to the channel SDK.
                    SPUtils.put(context ,"mlyKey" ,metaKey );
                    SDKInit(context,metaKey,callback);

                    try {
                        // Called after SDKInit, and any exception here is printed without
                        // affecting the registration callback.
                        initOtherSdk(context,mlyKey,isOfflineAD);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                LogUtils.e("appkey is null ");
            }
    }

    /**
     * 上报加密后的设备信息，成功后保存token并拉取广告位和开关配置
     */
    private static void SDKInit(final Activity context, final String key, final MSDKCallback callback){
        // Below API 23 the request also carries encrypted IMSI and IMEI; from API 23 on only MAC,
        // version and manufacturer are sent.
        if (PhoneUtils.getSDKVersion(context) < Build.VERSION_CODES.M) {
            String imsi = PhoneUtils.getIMSI(context);
            String imei = PhoneUtils.getIMEI(context);
            String mac = PhoneUtils.getMac(context);
            String manufacturer = DeviceUtils.getManufacturer();
            String encodeMac = "";
            // A missing MAC leaves encodeMac empty, so in this branch mac is sent as an empty
            // string.
            if (mac != null) {
                encodeMac = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", mac);
            }
            String encodeV = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", "1.4.4");
            String encodeS = "";
            if (imsi != null) {
                encodeS = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", imsi);
            }
            String encodeE = "";
            if (imei != null) {
                encodeE = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", imei);
            }
            String encodeUa = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", manufacturer);
            String encodeSs = "";
            String encodeEs = "";
            String encodeMacs = "";
            String encodeUas = "";
            String encodeVs = "";
            // Values are URL-encoded after encryption; if encoding throws, any value not yet
            // reached keeps its empty default.
            try {
                if (encodeS != null || encodeE != null) {
                    encodeSs = URLEncoder.encode(encodeS, "UTF-8");
                    encodeEs = URLEncoder.encode(encodeE, "UTF-8");
                }
                if (encodeMac != null) {
                    encodeMacs = URLEncoder.encode(encodeMac, "UTF-8");
                }
                encodeVs = URLEncoder.encode(encodeV, "UTF-8");
                if (encodeUa != null) {
                    encodeUas = URLEncoder.encode(encodeUa, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                Map<String, Object> maps = new HashMap<>();
                maps.put("appkey", key);
                // s and e are added only when the raw IMSI or IMEI was read, so the server may
                // receive neither, one or both.
                if (imsi != null) {
                    maps.put("s", encodeSs);
                }
                if (imei != null) {
                    maps.put("e", encodeEs);
                }
                String url = "https://stat.gamesdk.example/api/V3/init/player";
                maps.put("mac", encodeMacs);
                maps.put("v", encodeVs);
                maps.put("ua", encodeUas);
                HttpUtils.doPost(context, url, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // status_code is compared as text; only "201" counts as success and
                            // any other value goes to onFail.
                            String statusCode = object.getString("status_code");
                            if (statusCode.equals("201")) {
                                // data is read as text and parsed again to reach token and
                                // openTime.
                                String jsondata = object.getString("data");
                                JSONObject jsonObject = new JSONObject(jsondata);
                                String token = jsonObject.getString("token");
                                int openTime = jsonObject.getInt("openTime");
                                // The token is saved before the follow-up posts because each reads
                                // it back from preferences and passes it to doPost.
                                SPUtils.put(context, "token", token);
                                MlySDK.PlaceLists();
                                MlySDK.swithLists();
                                // In this branch the follow-up requests are started before
                                // onSuccess; in the API 23 branch onSuccess comes first.
                                callback.onSuccess(statusCode, openTime);
                            } else {
                                callback.onFail(statusCode);
                            }
                        } catch (JSONException e) {
                            // A malformed response or a missing field ends here without calling
                            // either callback method.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Transport errors reach the caller as the exception's text.
                        callback.onFail(e.toString());
                    }
                }, maps);
            } catch (Exception e) {

            }
        } else if (PhoneUtils.getSDKVersion(context) >= Build.VERSION_CODES.M) {
            String mac = PhoneUtils.getMac(context);
            String encodeMac = null;
            if (mac != null) {
                encodeMac = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", mac);
            }
            String encodeV = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", "1.4.4");
            String manufacturer = DeviceUtils.getManufacturer();
            String encodeUa = AESUtils.AES_Encrypt("YOUR_AES_KEY_16B", manufacturer);
            // Here a missing MAC leaves encodeMacs null, so the mac entry is mapped to null rather
            // than to an empty string.
            String encodeMacs = null;
            String encodeVs = "";
            String encodeUas = "";
            try {
                if(encodeMac != null){
                    encodeMacs = URLEncoder.encode(encodeMac, "UTF-8");
                }
                encodeVs = URLEncoder.encode(encodeV, "UTF-8");
                if(encodeUa != null){
                    encodeUas = URLEncoder.encode(encodeUa, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                Map<String, Object> maps = new HashMap<>();
                String url = "https://stat.gamesdk.example/api/V3/init/player";
                maps.put("appkey", key);
                maps.put("mac", encodeMacs);
                maps.put("v", encodeVs);
                maps.put("ua", encodeUas);
                HttpUtils.doPost(context, url, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Same rule as the other branch: only the text "201" is treated as
                            // success.
                            String statusCode = object.getString("status_code");
                            if (statusCode.equals("201")) {
                                String jsondata = object.getString("data");
                                JSONObject jsonObject = new JSONObject(jsondata);
                                String token = jsonObject.getString("token");
                                SPUtils.put(context, "token", token);
                                int openTime = jsonObject.getInt("openTime");
                                // openTime is read before onSuccess, so a missing openTime skips
                                // both the callback and the follow-up requests.
                                callback.onSuccess(statusCode, openTime);
                                MlySDK.PlaceLists();
                                MlySDK.swithLists();
                            } else {
                                callback.onFail(statusCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onFail(e.toString());
                    }
                }, maps);
            } catch (Exception e) {

            }
        }
    }


    /**
     * description： 开启debug模式，用来测试SDK，在发布前一定要关闭
     */
    public static void setDebug(boolean flag){
        // Same effect as isDebug(flag); both write the shared LogUtils flag.
        LogUtils.isDebug = flag;
    }

    /**
     * description： 设置优化器ID
     */
    public static void setYH(String yhIds){
         MlySDK.yhIds = yhIds;
    }

    /**
     * description： 广点通设置AppId
     */
    public static void setGdt( String gdtAppId){
        // Overwrites any earlier value; getGdt returns it as given.
        MlySDK.gdtAppId = gdtAppId;
    }

    /**
     * description： 返回广点通设置AppId
     */
    public static String getGdt(){
        return gdtAppId;
    }


    /**
     * 初始化vivo渠道SDK
     */
    private static void initOtherSdk(Activity context, String key,boolean isCache){
        // Set before VivoSDK.init and sent as pfCode by PlaceLists, so place lists are requested
        // for this channel once this has run.
        Config.CHANNEL_NAME = "vivo";
        try {
            Log.d("AccountInfo","VivoSDK.initVivoSDK.init");
            // isCache carries init's isOfflineAD flag; exceptions are printed and not passed on.
            VivoSDK.init(context,key,isCache);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 广告位是否开启
     */
    public static boolean isShow(int index){
        // Returns true only when the list is loaded, holds an entry at index and that entry's
        // is_enable is exactly "1".
        if(listDataBeans != null){
            if(listDataBeans.size() > index){
                // index is a list position, not the place number from the response, and must not
                // be negative; with entries "1" then "0", isShow(0) is true, isShow(1) false and
                // isShow(2) false because size 2 is not greater than 2.
                if(listDataBeans.get(index).getIs_enable().equals("1")){
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Reads only the first switch entry and returns false before the switch config has loaded
     * or when it holds no entry.
     */
    public static boolean isMax(){
        if(swithListDataBeans != null && !swithListDataBeans.isEmpty()){
            if(swithListDataBeans.get(0).getMax().equals("1")){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Same rules as isMax, but tests the min flag of the first switch entry.
     */
    public static boolean isMix(){
        if(swithListDataBeans != null && !swithListDataBeans.isEmpty()){
            if(swithListDataBeans.get(0).getMin().equals("1")){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * 拉取开关配置
     */
    private static void swithLists(){
        if(mActivity != null){
            // The token defaults to an empty string when registration has not stored one yet.
            String token = (String) SPUtils.get(mActivity,"token","");
            String url = "https://stat.gamesdk.example/api/V3/switch";
            try {
                // The body map stays empty; the request carries only the token.
                HashMap<String,Object> maps = new HashMap<>();
                HttpUtils.doPost(mActivity, url, token, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        try {
                            // The list is replaced before the status is checked, so a non-201
                            // reply leaves it empty rather than null and isMax and isMix return
                            // false; a parse error part way keeps the entries read so far.
                            swithListDataBeans = new ArrayList<>();
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("status_code");
                            if(code.equals("201")){
                                JSONArray jsonArray = object.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    SwithBean.SwithDataBean swithDataBean = new SwithBean.SwithDataBean();
                                    // max and min are kept as strings; only "1" later counts as
                                    // on.
                                    swithDataBean.setMax(jsonObject.getString("max"));
                                    swithDataBean.setMin(jsonObject.getString("min"));
                                    swithListDataBeans.add(swithDataBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                },maps);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 拉取当前渠道的广告位列表
     */
    private static void PlaceLists(){
        if(mActivity != null){
            // Same token lookup as swithLists, with an empty string when none is stored.
            String token = (String) SPUtils.get(mActivity,"token","");
            String url = "https://stat.gamesdk.example/api/V3/place/list";
            try {
                Map<String,Object> maps = new HashMap<>();
                // pfCode is whatever Config.CHANNEL_NAME holds when this runs; initOtherSdk sets
                // it to vivo.
                maps.put("pfCode",Config.CHANNEL_NAME);
                HttpUtils.doPost(mActivity, url, token, new HttpCallbackStringListener() {
                    @Override
                    public void onFinish(String response) {
                        LogUtils.e("==="+response);
                        try {
                            // Replaced before the status check, so any later non-201 reply makes
                            // every isShow call return false.
                            listDataBeans = new ArrayList<>();
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("status_code");
                            if(code.equals("201")){
                                JSONArray jsonArray = object.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    PlaceList.ListDataBean listDataBean = new PlaceList.ListDataBean();
                                    // place is parsed as an int but isShow looks entries up by
                                    // position, not by this number.
                                    listDataBean.setPlace(jsonObject.getInt("place"));
                                    listDataBean.setIs_enable(jsonObject.getString("is_enable"));
                                    listDataBeans.add(listDataBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                },maps);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * description：来控制是否打印日志，true则打印，false则不打印
     */
    public static void isDebug(boolean flag) {
        // Same effect as setDebug.
        LogUtils.isDebug = flag;
    }
}
