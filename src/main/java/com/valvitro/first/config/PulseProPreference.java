/*
 * Wraps the private SharedPreferences file "UserSaveName" in a singleton holding event state
 * codes, the connecting MAC address, a set of MAC addresses, an avatar string and one plain int.
 * Every setter writes through the one shared editor and commits synchronously. getInstance creates
 * the singleton with the first context it receives.
 */
package com.valvitro.first.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArraySet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PulseProPreference {
    private static PulseProPreference instance = null;
    private SharedPreferences.Editor editor = null;
    private SharedPreferences settings = null;

    public static final String SAVE_NAME = "UserSaveName";
    public static final String EVT_SCANNING = "EvtScanning";
    public static final String EVT_BINDING = "EvtBinding";
    public static final String REBIND = "Rebind";
    public static final String MAC_SET = "MacSet";
    public static final String MAC_CONNECTING = "MacConnecting";
    public static final String AVATAR = "Avatar";

    public static final int NOT_CHANGING = 10001;
    public static final int CHANGING = 10002;
    public static final int CHANGED = 10003;


    /**
     * private constructor
     */
    private PulseProPreference(Context context) {
        settings = context.getSharedPreferences(SAVE_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public void setInt(int i){
        editor.putInt("INT", i);
        editor.commit();
    }

    public int getInt(){
        return settings.getInt("INT",0);
    }

    /**
     * Keys the code by the caller's event name, such as EVT_SCANNING or EVT_BINDING; getState
     * reads it back.
     */
    public synchronized void setEvt(String typeEvt, int evtCode){
        editor.putInt(typeEvt, evtCode);
        editor.commit();
    }

    public void setAvatar(String bytesStr){
        editor.putString(AVATAR,bytesStr);
        editor.commit();
    }

    public String getAvatar(){
        return settings.getString(AVATAR,null);
    }

    public int getState(String typeEvt){
        // Returns -1 for a key never written, so callers can tell "unset" from a stored code.
        return settings.getInt(typeEvt, -1);
    }

    /**
     * Not synchronized; the first caller's context fixes the settings and editor used afterwards.
     */
    public static PulseProPreference getInstance(Context context) {
        if (null == instance) {
            instance = new PulseProPreference(context);
        }
        return instance;
    }

    public void setMacAdds(List<String> macAdrs){
        // A set drops duplicate addresses and does not keep their order, so getMacAdds may return
        // them in a different order.
        Set<String> macSet =  new ArraySet<>();
        for (String s : macAdrs) {
            macSet.add(s);
        }
        editor.putStringSet(MAC_SET,macSet);
        editor.commit();
    }

    public void setMacAdr(String macAdr){
        editor.putString(MAC_CONNECTING, macAdr);
        editor.commit();
    }

    public String getMacAdr(){
        return settings.getString(MAC_CONNECTING,null);
    }

    public List<String> getMacAdds(){
        List<String> macAdrs=new ArrayList<>();

        Set<String> macSet =  settings.getStringSet(MAC_SET, null);
        // Returns null, not an empty list, when no set was ever saved.
        if(macSet==null){
            return null;
        }

        Iterator<String> iterator = macSet.iterator();


        while (iterator.hasNext()){
            macAdrs.add(iterator.next());
        }
        return macAdrs;
    }
}
