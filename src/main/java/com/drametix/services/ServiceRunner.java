/*
 * Started service that fetches announcements and shows the newest one in MainActivity. onCreate
 * opens a private preferences file, and onStartCommand relies on that having run first. Each start
 * reads the last saved announcement id and the operator id, then requests page "1" for user type
 * "customer" if a connection is present. A successful reply stores the last list entry's fields
 * under the key constants below and hands its description to
 * MainActivity.activtiy.showAlertDialog. That stored id is sent as lastId on the next start.
 */
package com.drametix.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.drametix.activity.MainActivity;
import com.drametix.retrofit.API.AnnouncementApi;
import com.drametix.retrofit.model.AnnouncementModel;
import com.drametix.retrofit.model.AnnouncementResponseModel;
import com.drametix.util.GenericSharedPrefsUtil;
import com.drametix.util.Utils;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceRunner extends Service {


    /**
     * Name of the private preferences file that holds the saved announcement fields.
     */
    private static  String ANNOUNCEMENTPREF = "announcement_pref";
    /**
     * Preference keys under which each field of the latest announcement is stored; they are public
     * so other classes can read the same entries.
     */
    public static final String _ID="_id";
    public static final String ANNOUNCEMENT_TITLE="_title";
    public static final String ANNOUNCEMENT_LINK="_link";
    public static final String ANNOUNCEMENT_LABELLINK="_link_label";
    public static final String ANNOUNCEMENT_DESC="_description";
    public static final String ANNOUNCEMENT_STARTDATE="_startdate";
    public static final String ANNOUNCEMENT_ENDDATE="_enddate";
    public static final String ANNOUNCEMENT_STATUS="_status";
    public static final String ANNOUNCEMENT_UPLOADS="_uploads";



    SharedPreferences pref;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here so it is ready before onStartCommand, which Android calls only after
        // onCreate.
        pref = getApplicationContext().getSharedPreferences(ANNOUNCEMENTPREF, Context.MODE_PRIVATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar calendar=Calendar.getInstance();

        String lastAnnouncementId = "";

        if(pref!=null){
            // An empty string is used when no announcement has been saved yet.
            lastAnnouncementId= pref.getString(_ID,"");
        }
        String operatorId=GenericSharedPrefsUtil.getPreference(ServiceRunner.this,"operatorId","");

        // Without a connection no request is made, and the saved preferences stay as they were.
        if(Utils.isConnectedToInternet(ServiceRunner.this)){
            runRestAdapter(operatorId,"customer","1",lastAnnouncementId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a fresh RestAdapter on every call and sends the fetch asynchronously; the callback
     * does the storing, so this method returns before any reply arrives.
     */
    public void runRestAdapter(String operatorId, String userType ,String page, String lastId){

        AnnouncementApi announcementApi = new RestAdapter.Builder().setEndpoint("https://service.example/prod/apis/").build().create(AnnouncementApi.class);
        announcementApi.fetchAnnouncement(operatorId, userType, page, lastId, new Callback<AnnouncementResponseModel>() {
            @Override
            public void success(AnnouncementResponseModel announcementResponseModel, Response response) {
                // When no MainActivity instance is set, nothing is saved or shown, so the next
                // start sends the same lastId again.
                if(MainActivity.activtiy!=null){
                    SharedPreferences.Editor ed;
                    ed = pref.edit();

                    // An empty body saves nothing. For a body of 3 entries, the entry at index 2
                    // is kept.
                    if(announcementResponseModel.getBody().size()!=0){
                        // Keep the latest announcement
                        AnnouncementModel announcementModel = announcementResponseModel.getBody().get(announcementResponseModel.getBody().size()-1);
                        // This id becomes lastId for the next start's request.
                        ed.putString(_ID,announcementModel.getId());
                        ed.putString(ANNOUNCEMENT_DESC,announcementModel.getDescription());
                        ed.putString(ANNOUNCEMENT_TITLE,announcementModel.getTitle());
                        ed.putString(ANNOUNCEMENT_LINK,announcementModel.getLink());
                        ed.putString(ANNOUNCEMENT_LABELLINK,announcementModel.getLinkLabel());
                        ed.putString(ANNOUNCEMENT_STARTDATE,announcementModel.getStartdate());
                        ed.putString(ANNOUNCEMENT_ENDDATE,announcementModel.getEnddate());
                        ed.putString(ANNOUNCEMENT_STATUS,announcementModel.getStatus());
                        ed.putString(ANNOUNCEMENT_UPLOADS,announcementModel.getUploads());
                        MainActivity.activtiy.showAlertDialog(announcementModel.getDescription());

                        // commit writes synchronously, and only after the dialog has been
                        // requested.
                        ed.commit();
                    }

                }

            }

            // A failed request changes nothing, so the previous lastId is reused on the next
            // start.
            @Override
            public void failure(RetrofitError error) {
            }
        });


    }
}
