package com.welteno.camera.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataAppConfig extends AsyncTask<Void, Void, Void> {
    public static String mUrl;
    public static Activity mActivity;
    public static ArrayList<AppMoreInfo> appMoreInfoArray;
    public static AppUpdateInfo appUpdate;


    public GetDataAppConfig(Activity activity, String Url) {
        mUrl = Url;
        mActivity = activity;
    }


    @Override
    protected Void doInBackground(Void... arg0) {
        appMoreInfoArray = new ArrayList<>();
        HttpHandler sh = new HttpHandler();

        // Making a request to url and getting response
        String jsonStr = sh.makeServiceCall(mUrl);
        Log.e("TAG::", "Response from url: " + jsonStr);
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject contact = jsonObj.getJSONObject("AppUpdate");


                appUpdate = new AppUpdateInfo();
                appUpdate.setPkg_name(contact.getString("pkg_name"));
                appUpdate.setCompulsory(contact.getInt("compulsory"));
                appUpdate.setVersion(contact.getString("version"));
                appUpdate.setAbout1(contact.getString("about1"));
                appUpdate.setAbout2(contact.getString("about2"));
                appUpdate.setAbout3(contact.getString("about3"));
                appUpdate.setUpdate(contact.getInt("update"));

                // Getting JSON Array node
                JSONArray apps = jsonObj.getJSONArray("AppMoreInfo");
                for (int i = 0; i < apps.length(); i++) {
                    AppMoreInfo appMoreInfo = new AppMoreInfo();

                    appMoreInfo.setApp_name(apps.getJSONObject(i).getString("app_name"));
                    appMoreInfo.setPkg_name(apps.getJSONObject(i).getString("pkg_name"));
                    appMoreInfo.setDev_name(apps.getJSONObject(i).getString("dev_name"));
                    appMoreInfo.setShort_des(apps.getJSONObject(i).getString("short_des"));
                    appMoreInfo.setUrl_icon(apps.getJSONObject(i).getString("url_icon"));
                    appMoreInfo.setUrl_icon_more(apps.getJSONObject(i).getString("url_icon_more"));
                    appMoreInfo.setUrl_cover(apps.getJSONObject(i).getString("url_cover"));
                    appMoreInfo.setDownload(apps.getJSONObject(i).getString("download"));
                    appMoreInfo.setRating(apps.getJSONObject(i).getString("rating"));
                    appMoreInfo.setVolume_rate(apps.getJSONObject(i).getString("volume_rate"));
                    appMoreInfo.setSize(apps.getJSONObject(i).getString("size"));
                    appMoreInfo.setCategory(apps.getJSONObject(i).getString("category"));
                    appMoreInfo.setWhat_new1(apps.getJSONObject(i).getString("what_new1"));
                    appMoreInfo.setWhat_new2(apps.getJSONObject(i).getString("what_new2"));
                    appMoreInfo.setUrl_ss1(apps.getJSONObject(i).getString("url_ss1"));
                    appMoreInfo.setUrl_ss2(apps.getJSONObject(i).getString("url_ss2"));
                    appMoreInfo.setUrl_ss3(apps.getJSONObject(i).getString("url_ss3"));
                    appMoreInfo.setUrl_ss4(apps.getJSONObject(i).getString("url_ss4"));
                    appMoreInfoArray.add(appMoreInfo);
                }


            } catch (final JSONException e) {
                Log.e("TAG::", "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e("TAG::", "Couldn't get json from server.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (appUpdate != null)

        {
            if (appUpdate.getUpdate() == 1) {
                new UpdateApp(mActivity, appUpdate).show();
            }

        }

    }

}
