/*
 * Finds the device's position and, when asked, a city name for it, returning the result as an
 * AmberLocation either through an IDataResult callback or directly to the caller. Both entry paths
 * read the last known fix from the platform LocationManager. In ADDRESS_TYPE_ALL mode they then
 * run a geocoding request for those coordinates and, if it yields no usable names, an IP-based
 * lookup. Each stage writes a result code and timestamps into the location's extras, and a
 * RequestInfo object times the stages for the dev logger. A one-off statistic is sent after the
 * first result, built from the extras.
 */
package com.renrafen.lib.weatherdata.core.tool;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.renrafen.lib.net.HttpManager;
import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.net.params.HttpRequestParamsImpl;
import com.renrafen.lib.net.params.IHttpRequestParams;
import com.renrafen.lib.weatherdata.core.SDKContextImpl;
import com.renrafen.lib.weatherdata.core.module.city.AmberLocation;
import com.renrafen.lib.weatherdata.extra.Logger;
import com.renrafen.lib.weatherdata.extra.StatisticalListener;
import com.renrafen.lib.weatherdata.impl.R;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.Preferences;
import com.renrafen.lib.weatherdata.utils.ThreadPoolManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressUtil {
    public static final String GEO_URL = "https://f.loca.dorroto.com/2/json/geocoding";
    public static final String UNKNOWN_SOURCE = "unknown";//默认的用户来源
    /**
     * Source-retained IntDef, so only lint checks callers; at runtime any int is accepted, and any
     * value other than ADDRESS_TYPE_ONLY_LOCATION takes the full geocoding path.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ADDRESS_TYPE_ONLY_LOCATION,ADDRESS_TYPE_ALL})
    public @interface LocationType{
    }
    /**
     * Coordinates only, with no name lookup; ADDRESS_TYPE_ALL adds the geocoding and IP steps.
     */
    public static final int ADDRESS_TYPE_ONLY_LOCATION = 1;
    public static final int ADDRESS_TYPE_ALL = 2;

    /**
     * Asynchronous form that passes UNKNOWN_SOURCE as the "action" request parameter.
     */
    public static void getAddress(Context context, @NonNull @LocationType int locationtype, IDataResult<AmberLocation> dataLoadListener) {
        getAddress(context,locationtype,dataLoadListener,UNKNOWN_SOURCE);
    }

    public static void getAddress(Context context, @NonNull @LocationType int locationtype, IDataResult<AmberLocation> dataLoadListener,String from) {
        getAddressInner(context, locationtype, dataLoadListener, from);
    }


    @NonNull
    public static AmberLocation getAddressSync(Context context, @NonNull @LocationType int locationtype) {
        return getAddressSync(context,locationtype,UNKNOWN_SOURCE);
    }

    /**
     * Runs the whole lookup, network requests included, on the calling thread and never returns
     * null. The first-location statistic is sent from this thread too, unlike the async path,
     * which sends it from the UI thread.
     */
    @NonNull
    public static AmberLocation getAddressSync(Context context, @NonNull @LocationType int locationtype,String from) {
        AmberLocation location = getAddressSyncInner(context, locationtype, from);
        firstLocationStatistical(location, context);
        return location;
    }

    /**
     * With a null listener nothing runs at all, so there is no background work and no statistic.
     */
    private static void getAddressInner(final Context context, final int locationType, final IDataResult<AmberLocation> listener,final String from) {
        if (listener != null) {
        ThreadPoolManager.runThread(new Runnable() {
            @Override
            public void run() {

                final AmberLocation amberLocation = new AmberLocation();
                // This first putExtra creates the extras Bundle, which starts with
                // LOCATION_IS_SUCCESS set to "fail" until setCanUse(true) replaces it.
                amberLocation.putExtra(AmberLocation.LOCATION_START_TIME, String.valueOf(System.currentTimeMillis()));

                //step 1: get lat lng
                Location location = getLocation(context, amberLocation);

                // Any type other than ADDRESS_TYPE_ONLY_LOCATION falls to the else branch and does
                // the full name lookup.
                if (locationType == ADDRESS_TYPE_ONLY_LOCATION) {
                    // The end time is stamped before any name work, so getLoadTime here measures
                    // only the location fetch.
                    amberLocation.putExtra(AmberLocation.LOCATION_GET_CITY_NAME_TIME, String.valueOf(System.currentTimeMillis()));
                    if (location != null) {
                        amberLocation.setLatitude(location.getLatitude());
                        amberLocation.setLongitude(location.getLongitude());

                        // Success state and code 514 are written on the UI thread just before the
                        // callback, so the object is complete when onResult sees it.
                        SDKContextImpl.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                amberLocation.setCanUse(true);
                                amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(514));
                                listener.onResult(context, -1, amberLocation, null);
                                firstLocationStatistical(amberLocation, context);
                            }
                        });
                    } else {
                        // getLocation has already recorded the reason for the missing fix (0, 259
                        // or 257) in LOCATION_RESULT_CODE, and the listener receives 257 as its
                        // code.
                        amberLocation.setCanUse(false);
                        SDKContextImpl.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(context, 257, amberLocation, null);
                                firstLocationStatistical(amberLocation, context);
                            }
                        });
                    }

                } else {
                    // A missing fix leaves latitude and longitude at 0, so canUseLatLng is false
                    // and updateAmberLocation goes straight to the IP lookup.
                    if (location != null) {
                        amberLocation.setLatitude(location.getLatitude());
                        amberLocation.setLongitude(location.getLongitude());
                    }

                    //step 2: update location's city and city name
                    AddressUtil.updateAmberLocation(context, amberLocation,from);

                    // Stamped after both network steps, so getLoadTime covers the fix, the
                    // geocoding and any IP fallback.
                    amberLocation.putExtra(AmberLocation.LOCATION_GET_CITY_NAME_TIME, String.valueOf(System.currentTimeMillis()));

                    SDKContextImpl.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The callback code is -1 when either lookup set canUse, otherwise 3;
                            // the extras still carry the detailed result code.
                            listener.onResult(context, amberLocation.isCanUse() ? -1 : 3, amberLocation, null);
                            firstLocationStatistical(amberLocation, context);
                        }
                    });

                }
            }
        });

        }
    }

    @NonNull
    private static AmberLocation getAddressSyncInner(Context context, @NonNull int locationtype,String from) {
        AmberLocation amberLocation = new AmberLocation();
        amberLocation.putExtra(AmberLocation.LOCATION_START_TIME, String.valueOf(System.currentTimeMillis()));

        //step 1: get location
        Location location = getLocation(context, amberLocation);
        if (locationtype == ADDRESS_TYPE_ONLY_LOCATION) {

            // Same timing rule as the async path: in this mode the end stamp follows the location
            // fetch directly.
            amberLocation.putExtra(AmberLocation.LOCATION_GET_CITY_NAME_TIME, String.valueOf(System.currentTimeMillis()));
            if (location != null) {
                amberLocation.setLatitude(location.getLatitude());
                amberLocation.setLongitude(location.getLongitude());

                amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(514));
                amberLocation.setCanUse(true);
            } else {
                amberLocation.setCanUse(false);
            }


        } else {
            // Unlike the callback path, this path reports no code; callers read isCanUse and the
            // LOCATION_RESULT_CODE extra.
            if (location != null) {
                amberLocation.setLatitude(location.getLatitude());
                amberLocation.setLongitude(location.getLongitude());
            }
            //sync to update city and cityname
            updateAmberLocation(context, amberLocation,from);
            amberLocation.putExtra(AmberLocation.LOCATION_GET_CITY_NAME_TIME, String.valueOf(System.currentTimeMillis()));

        }
        return amberLocation;
    }

    /**
     * Whole seconds, truncated: a start 2500 ms ago gives "2".
     */
    private static String usedTime(long startTime) {
        long currentTimeMillis = System.currentTimeMillis();
        return String.valueOf(((currentTimeMillis - startTime) / 1000));
    }

    /**
     * Returns the first non-null last known fix, with no fresh location request, and records why
     * none was found.
     */
    private static Location getLocation(Context context, AmberLocation amberLocation) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location l = null;
        // Code 0 marks that the location service is unavailable.
        if (locationManager == null) {
            amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(0));
            return null;
        }
        try {
            // Only one of fine or coarse permission has to be granted; code 259 is recorded when
            // both are missing.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // no location permission granted
                amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(259));
                return null;
            }
            // last known location of the first provider that has one
            List<String> providers = locationManager.getAllProviders();
            // Providers are tried in the order getAllProviders returns them, and the loop stops at
            // the first one that has a cached fix.
            for (int i = 0; i < providers.size(); i++) {
                l = locationManager.getLastKnownLocation(providers.get(i));
            if (l != null) {
                break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Covers both an empty provider list and an exception inside the try, and records code 257
        // for either.
        if (l == null) {
            amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(257));
        }

        return l;

    }

    /**
     * Runs the coordinate lookup when both coordinates are non-zero, and the IP lookup when that
     * step was skipped or returned false.
     */
    private static void updateAmberLocation(Context context, AmberLocation amberLocation,String from) {
        RequestInfo info = new RequestInfo(context);
        info.start();

        boolean isGetValue = false;
        // Step 1: use lat and lng to get city and city name
        if (amberLocation.canUseLatLng()) {
            isGetValue = updateLocationFromLatLng(context, amberLocation, info,from);
            // Set even when the coordinate lookup fails, in which case the IP step below
            // overwrites it.
            amberLocation.form = AmberLocation.LOCATION_TYPE_GPS;
        }

        // Step 2: use ip to get city and city name
        if (!isGetValue) {
            isGetValue = updateLocationFromIP(context, amberLocation, info);
            // Set to IP whenever this step runs, whether or not the IP request succeeds.
            amberLocation.form = AmberLocation.LOCATION_TYPE_IP;
        }

        // A single varargs entry has no partner, so createInfoMap drops it; this log carries only
        // the network fields and use_time.
        info.end(isGetValue, "error");
    }

    /**
     * Makes a request without parameters and takes coordinates and names from its JSON. This step
     * decides canUse on its own, whatever the coordinate step set earlier.
     */
    private static boolean updateLocationFromIP(Context context, AmberLocation amberLocation, RequestInfo info) {

        info.startByIp();
        String ip_url = "https://f.loca.dorroto.com/ipcity.php";
        HttpManager instance = HttpManager.getInstance(context);
        String syncString = instance.getSyncString(context, ip_url, null);

        try {
            // A response that can't be parsed as a JSON object throws, and the catch below records
            // failure.
            JSONObject jsonObject = new JSONObject(syncString);

            String cityName = jsonObject.optString("cityName");
            // optDouble gives NaN and optString gives an empty string for missing keys, so a JSON
            // object with no fields still counts as success here.
            double latitude = jsonObject.optDouble("latitude");
            double longitude = jsonObject.optDouble("longitude");
            // Built as country, a space, then city; for example countryName "France" and cityName
            // "Paris" give "France Paris".
            String longName = jsonObject.optString("countryName") + " " + cityName;

            amberLocation.setLatitude(latitude);
            amberLocation.setLongitude(longitude);

            amberLocation.setCityName(cityName);
            amberLocation.setLongName(longName);
            amberLocation.setShownAddressName(cityName);
            amberLocation.setCanUse(true);

            // Code 518 marks an IP success. It replaces any 516 or 517 written by the coordinate
            // step.
            amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(518));

            info.endByIp(true,"success");
            return true;
        } catch (Exception e) {
            // Failure: canUse false, code 519, and every name set to the current_location string
            // resource.
            amberLocation.setCanUse(false);
            amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(519));
            info.endByIp(false,"info","json:error");
            updateNoNameLocation(context, amberLocation);
        }
        return false;
    }

    private static boolean updateLocationFromLatLng(Context context, AmberLocation amberLocation, RequestInfo info,String from) {
        return updateLocationFromLatLngByAmber(context, amberLocation, info,from);
    }

    private static boolean updateLocationFromLatLngByAmber(Context context, AmberLocation amberLocation, RequestInfo info,String from) {


        info.startByAmber();

        // getParams also bumps the stored request counters, so each call of this method counts as
        // one request.
        IHttpRequestParams params = getParams(context, amberLocation.getLatitude(), amberLocation.getLongitude(),from);
        String s = HttpManager.getInstance(context).getSyncString(context, GEO_URL, params);

        try {
            JSONObject jsonObject = new JSONObject(s);

            String status = jsonObject.optString("status");
            // The status is compared without regard to case, so "ok" and "Ok" both pass. The
            // response must also contain a "data" key.
            if (!TextUtils.isEmpty(status) && status.toLowerCase().equals("OK".toLowerCase()) && jsonObject.has("data")) {

                    JSONArray data = jsonObject.optJSONArray("data");
                    // An empty or non-array "data" skips the inner logging and falls through to
                    // code 517 below.
                    if (data != null && data.length() > 0) {

                        // Only the first element of "data" is used.
                        JSONObject geoObj = data.optJSONObject(0);
                        if (geoObj != null) {
                            String cityName = geoObj.optString("city_name");
                            String showName = geoObj.optString("show_name");
                            String longName = geoObj.optString("long_name");
                            // The server's coordinates replace the device fix, so the location
                            // returned holds the geocoded point.
                            double lat = geoObj.optDouble("lat");
                            double lng = geoObj.optDouble("lng");

                            amberLocation.setLatitude(lat);
                            amberLocation.setLongitude(lng);
                            amberLocation.setLongName(longName);
                            amberLocation.setCityName(cityName);
                            amberLocation.setShownAddressName(showName);

                            // Logs the coordinates whose reply lacked a city name, when the dev
                            // logger is enabled.
                            if (TextUtils.isEmpty(amberLocation.getCityName()) && Logger.canUse()) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("latlng", amberLocation.getLatitude() + "_" + amberLocation.getLongitude());
                                Logger.log(context, "dev_geo_error_latlng", map);
                            }

                            // Success needs all three names non-empty: code 516 and true, which
                            // stops updateAmberLocation from trying IP.
                            if ((!TextUtils.isEmpty(amberLocation.getCityName())) && (!TextUtils.isEmpty(amberLocation.getShownAddressName())) && (!TextUtils.isEmpty(amberLocation.getLongName()))) {
                                amberLocation.setCanUse(true);
                                amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(516));
                                info.endByAmber(true);
                                return true;
                            } else {
                                info.endByAmber(false,"info","city:not has key","latlng",amberLocation.getLatitude() + "_" + amberLocation.getLongitude());
                            }
                        } else {
                            info.endByAmber(false,"info","data:null","latlng",amberLocation.getLatitude() + "_" + amberLocation.getLongitude());
                        }
                    }
            }else{
                info.endByAmber(false,"info","status:" + status,"latlng",amberLocation.getLatitude() + "_" + amberLocation.getLongitude());
            }

            // Every non-exception failure ends here with code 517, canUse false and placeholder
            // names. The IP step that follows can overwrite all of these.
            amberLocation.putExtra(AmberLocation.LOCATION_RESULT_CODE, String.valueOf(517));
            amberLocation.setCanUse(false);
            updateNoNameLocation(context,amberLocation);
        } catch (Exception e) {
            // A parse failure only logs. The result code, canUse and names stay as they were, and
            // false sends the caller to the IP lookup.
            info.endByAmber(false,"info","json:error","latlng",amberLocation.getLatitude() + "_" + amberLocation.getLongitude());
        }

        return false;
    }

    /**
     * Writes the same localized placeholder into all three name fields, so the name getters return
     * text rather than null after a failed lookup.
     */
    private static void updateNoNameLocation(Context context,AmberLocation amberLocation){
        String cityName = context.getResources().getString(R.string.current_location);
        amberLocation.setLongName(cityName);
        amberLocation.setShownAddressName(cityName);
        amberLocation.setCityName(cityName);
    }

    /**
     * Holds one start time per stage; each start method stamps its field, and the matching end
     * method logs the time elapsed since it. It keeps no result itself.
     */
    private static class RequestInfo{
        private  long startTime;
        private  long ipStartTime;
        private  long amberStartTime;
        private  long bdStartTime;
        private  Context applicationContext;

        private RequestInfo(Context context) {
            applicationContext = context.getApplicationContext();
        }



        /**
         * Every end and start method returns at once when the logger is off; the start methods
         * still record their time first.
         */
        private  void end(boolean isSuccess, String... keyValueList){

            if(!Logger.canUse()){
                return;
            }

            if(isSuccess){
                Logger.log(applicationContext,"dev_geo_location_success", createInfoMap(applicationContext,startTime,keyValueList));
            }else{
                Logger.log(applicationContext,"dev_geo_location_error", createInfoMap(applicationContext,startTime,keyValueList));
            }

        }

        private  void endByAmber(boolean isSuccess,String... keyValueList){
            if(!Logger.canUse()){
                return;
            }
            if(isSuccess){
                Logger.log(applicationContext,"dev_geo_location_amber_success",createInfoMap(applicationContext,amberStartTime,keyValueList));
            }else{
                Logger.log(applicationContext,"dev_geo_location_amber_error",createInfoMap(applicationContext,amberStartTime,keyValueList));
            }

        }

        private  void endByBd(boolean isSuccess,String... keyValueList){

            if(!Logger.canUse()){
                return;
            }

            if(isSuccess){
                Logger.log(applicationContext,"dev_geo_location_baidu_success",createInfoMap(applicationContext,bdStartTime,keyValueList));
            }else{
                Logger.log(applicationContext,"dev_geo_location_baidu_error",createInfoMap(applicationContext,bdStartTime,keyValueList));
            }

        }

        private  void endByIp(boolean isSuccess,String... keyValueList){
            if(!Logger.canUse()){
                return;
            }
            if(isSuccess){
                Logger.log(applicationContext,"dev_geo_location_ip_success",createInfoMap(applicationContext,ipStartTime,keyValueList));
            }else{
                Logger.log(applicationContext,"dev_geo_location_ip_error",createInfoMap(applicationContext,ipStartTime,keyValueList));
            }


        }

        /**
         * The timestamp is taken before the logger check, so the start time is always set. The
         * start event goes through the overload that passes 0, so it carries no use_time.
         */
        private  void start(){
            startTime = System.currentTimeMillis();
            if(!Logger.canUse()){
                return;
            }
            Logger.log(applicationContext,"dev_geo_location_start",createInfoMap(applicationContext));
        }

        private  void startByAmber(){
            amberStartTime = System.currentTimeMillis();
            if(!Logger.canUse()){
                return;
            }
            Logger.log(applicationContext,"dev_geo_location_amber_start",createInfoMap(applicationContext));
        }

        private  void startByBd(){
            bdStartTime = System.currentTimeMillis();
            if(!Logger.canUse()){
                return;
            }
            Logger.log(applicationContext,"dev_geo_location_baidu_start",createInfoMap(applicationContext));
        }

        private  void startByIp(){
            ipStartTime = System.currentTimeMillis();
            if(!Logger.canUse()){
                return;
            }
            Logger.log(applicationContext,"dev_geo_location_ip_start",createInfoMap(applicationContext));
        }

    }

    /**
     * Builds the map for one log event: network presence and type, use_time when a start time is
     * known, then the caller's varargs read as key/value pairs.
     */
    private static Map<String,String> createInfoMap(Context context,long startTime,String... keyValueList){
        Map<String,String> map = new HashMap<>();
        map.put("has_net",String.valueOf(NetUtil.hasNetWork(context)));
        map.put("net_type",String.valueOf(NetUtil.getNetTypeName(context)));
        // 0 means no start time was recorded, and then use_time is left out.
        if(startTime != 0){
            map.put("use_time",usedTime(startTime));
        }
        if(keyValueList != null){
            // Reads pairs until fewer than two entries remain, so an odd trailing element is
            // ignored; with three entries only index 0 and 1 are used.
            for(int position = 0;position + 1 < keyValueList.length;position += 2){
                map.put(String.valueOf(keyValueList[position]),String.valueOf(keyValueList[position +1]));
            }
        }


        return map;
    }

    private static Map<String,String> createInfoMap(Context context,String...keyValueList){
        return createInfoMap(context,0,keyValueList);
    }


    /**
     * Builds the geocoding query: coordinates, locale, time in seconds, a token, the caller's
     * source as "action", stored request counters, app version and package name.
     */
    private static IHttpRequestParams getParams(Context context, double lat, double lng,String from) {

        IHttpRequestParams params = new HttpRequestParamsImpl();

        //record request info:count and day
        PreferenceUtils.addRequestCount(context);
        PreferenceUtils.addRequestCountInDay(context);
        PreferenceUtils.addRequestDay(context);
        //weather request param
        long request_count_in_day = PreferenceUtils.getRequestCountInDay(context);
        // The counters are read after the increments above, so the values sent already include
        // this request.
        long request_count = PreferenceUtils.getRequestCount(context);
        long request_day = PreferenceUtils.getRequestDay(context);

        // The same seconds string is sent as "time" and passed to the token, so both describe one
        // moment.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String location = String.valueOf(lat);
        String locationlng = String.valueOf(lng);

        Locale defaultLocale = Locale.getDefault();
        // Language and country joined by an underscore, for example "en_US"; with no country set
        // it ends in "_".
        String language = defaultLocale.getLanguage() + "_" + defaultLocale.getCountry();

        //search more param
        long search_request_count_in_day = PreferenceUtils.getSearchRequestCountInDay(context);
        long search_request_count = PreferenceUtils.getSearchRequestCount(context);
        long search_request_day = PreferenceUtils.getSearchRequestDay(context);

        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("lang", language);
        params.put("time", time);

        params.put("p", 10);
        // The token is made from the same language, latitude, longitude and time strings sent as
        // lat, lng, lang and time.
        params.put("token", TokenUtil.getToken(language, location, locationlng, time));
        params.put("action", from);

        params.put("l_t_count", String.valueOf(request_count_in_day));

        params.put("l_a_count", String.valueOf(request_count));

        params.put("l_days", String.valueOf(request_day));

        //当天请求的次数
        params.put("s_t_count", String.valueOf(search_request_count_in_day));

        //请求地址的次数
        params.put("s_a_count", String.valueOf(search_request_count));

        // 当天距离 第一次搜索的天数
        params.put("s_days", String.valueOf(search_request_day));

        //应用的版本号
        params.put("app_version", AppInfoUtil.getVersion(context));

        //app的包名
        params.put("app_pkg", String.valueOf(context.getPackageName()));

        return params;
    }



    /**
     * Sends the first-location statistic when Preferences says one is needed and a
     * StatisticalListener is usable.
     */
    private static void firstLocationStatistical(AmberLocation amberLocation, Context context) {
        if(Preferences.getNeedSendLocationStatistical(context) && StatisticalListener.canUse()){
            // The sent flag is set before the map is built and sent.
            Preferences.setHasSendLocationStatistical(context);
            Map<String, String> map = new HashMap<>();
            map.put("outcome", amberLocation.isCanUse()?"success":"fail");
            // Load time in tenths of a second, truncated and prefixed with the outcome; 450 ms on
            // a success gives "success_4".
            map.put("load_time",(amberLocation.isCanUse()?"success":"fail") + "_" + String.valueOf((int) (amberLocation.getLoadTime()/100)));
            // This key matches AmberLocation.LOCATION_RESULT_CODE, so the code from the last
            // lookup stage is reported.
            String locationCode = amberLocation.getExtra("location_result_code");
            if(locationCode != null){
                map.put("location_result",locationCode);
            }
            map.put("network_status",NetUtil.getNetTypeName(context));
            map.put("gps_status",NetUtil.isGpsOpen(context) ? "on" : "off");
            StatisticalListener.statistical(context,STATISTICAL_FIRST_LOCATION,map);
        }
    }

    /**
     * Event id passed to StatisticalListener.statistical for the first-location statistic.
     */
    public static final int STATISTICAL_FIRST_LOCATION = 1;
}
