package com.drametix.util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends form parameters to a URL (POST as a form body, GET as the query) and reads the answer as
 * a JSON object; null when the call or the parsing fails. Runs on a worker thread.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            // A new client per call, so nothing is shared between requests; execute blocks, hence
            // the worker thread.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse;
            // Any method other than exactly "POST" goes as GET, lowercase "post" included.
            if ("POST".equals(method)) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                httpResponse = httpClient.execute(httpPost);
            } else {
                String query = URLEncodedUtils.format(params, "utf-8");
                // Appends with & when the URL already has a query, so "a?x=1" becomes "a?x=1&y=2".
                httpResponse = httpClient.execute(new HttpGet(url + (url.contains("?") ? "&" : "?") + query));
            }
            // An array, an empty body or an HTML error page is not a JSON object, so each yields
            // null.
            return new JSONObject(EntityUtils.toString(httpResponse.getEntity()));
        } catch (Exception e) {
            return null;
        }
    }
}
