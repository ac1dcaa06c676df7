/*
 * Keeps login details, the access token and per-dataset version strings as string pairs in the
 * private preferences file "hcaccount". Every getter and setter goes through SaveKeyValue and
 * GetKeyValue, which reopen that file on each call, so instances built from any Context share the
 * same stored values. SaveCredentials or LoggedIn must run before the login getters return
 * anything but null.
 */
package com.zalrilia.eoc;

import android.content.Context;
import android.content.SharedPreferences;

public class shared_pref {

    private final String SharedPrefileName="hcaccount";
    private Context _context;
    private shared_pref instance;

    public shared_pref(Context context){
        _context=context;
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a
     * following GetKeyValue already sees the new value; putting a null value removes the key.
     */
    public void SaveKeyValue(String Key, String Value){
        SharedPreferences pref = _context.getSharedPreferences(SharedPrefileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Key, Value);
        editor.apply();
    }
    /**
     * Returns null when the key was never stored or has been removed.
     */
    public String GetKeyValue(String Key){
        SharedPreferences prefs = _context.getSharedPreferences(SharedPrefileName, Context.MODE_PRIVATE);
        return prefs.getString(Key,null);
    }

    public void SaveCredentials(String token,String userName,String password,String serverId,String roleName,String DistrictID,String DistrictName){
        SaveKeyValue("isLoggedIn","true");
        SaveKeyValue("access_token",token);
        SaveKeyValue("userName",userName);
        SaveKeyValue("password",password);
        SaveKeyValue("serverID",serverId);
        SaveKeyValue("RoleName",roleName);
        SaveKeyValue("RoleName",roleName);
        SaveKeyValue("DistrictID",DistrictID);
        SaveKeyValue("DistrictName",DistrictName);
    }
    /**
     * The district argument is stored under "ProvinceValue", which GetdistrictVersion reads back.
     */
    public void SaveAppVersionData(String appversion,String district,String indicator,String center,String supervisor,String teams,String province){
        SaveKeyValue("appversion", appversion);
        SaveKeyValue("ProvinceValue", district);
        SaveKeyValue("indicator", indicator);
        SaveKeyValue("center", center);
        SaveKeyValue("supervisor", supervisor);
        SaveKeyValue("teams", teams);
        SaveKeyValue("province", province);
    }

    /**
     * Only the exact string "true" counts as logged in; a missing key or any other value gives
     * false.
     */
    public boolean CheckLoggedIn(){
        String mIsLoggedIn=GetKeyValue("isLoggedIn");

        if(mIsLoggedIn != null && mIsLoggedIn.equals("true")){
            return true;
        }
        return false;
    }

    public String GetLoggedInUser(){
        return GetKeyValue("userName");

    }


    public String GetLoggedInPassword(){
        return GetKeyValue("password");

    }

    public String GetserverID(){
        return GetKeyValue("serverID");

    }

    public String GetLoggedInRole(){
        return GetKeyValue("RoleName");

    }
    public String GetLoggedInfullName(){
        return GetKeyValue("HFName");

    }

    public String GetDistrictID() {
        return  GetKeyValue("DistrictID");

    }
    public String GetdistrictVersion() {
        return  GetKeyValue("ProvinceValue");

    }
    public String GetindicatorVersion() {
        return  GetKeyValue("indicator");

    }
    public String GetcenterVersion() {
        return  GetKeyValue("center");

    }
    public String GetsupervisorVersion() {
        return  GetKeyValue("supervisor");

    }
    public String GetshiftsVersion() {
        return  GetKeyValue("shifts");

    }
    public String GetProvinceVersion() {
        return  GetKeyValue("province");

    }

    public String GetteamsVersion() {
        return GetKeyValue("teams");
    }
    public String GetDistrictName() {
        return  GetKeyValue("DistrictName");
    }

    /**
     * SaveCredentials sets isLoggedIn to "true" while removing the other keys, so this second
     * write must come after it to clear the flag.
     */
    public void Logout(){
        SaveCredentials(null,null,null,null,null,null,null);
        SaveKeyValue("isLoggedIn",null);
    }

    public void LoggedIn(String username,String isloggdin){

        SaveKeyValue("isLoggedIn",isloggdin);
        SaveKeyValue("userName",username);
    }


    /**
     * With no stored token the concatenation yields "bearer null", since Java turns a null String
     * into "null".
     */
    public String GetToken(){
        return "bearer "+GetKeyValue("access_token");
    }




}
