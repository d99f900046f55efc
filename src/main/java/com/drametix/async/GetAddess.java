/*
 * Turns a free-text address into coordinates on a background thread. onPreExecute shows a blocking
 * progress dialog. doInBackground POSTs to the URL that Utils builds for the address, reads the
 * reply, and takes the first result's location object and postal code. onPostExecute closes the
 * dialog and passes lat, lng, the original text and the postal code to delegateLatLng, or calls
 * delegateLatLngFailed. text and zipCode are fields because they are set in the background and
 * read in onPostExecute.
 */
package com.drametix.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.drametix.interfaces.DelegateLatLng;
import com.drametix.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAddess extends AsyncTask<String, Void, String> {

	/**
	 * Must be assigned before execute(), since onPostExecute calls it directly.
	 */
	public DelegateLatLng delegateLatLng;
	private String text;
	private ProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * Stays null when the first result has no component typed postal_code.
	 */
	private String zipCode;

	public GetAddess(Context context) {
		this.mContext = context;
	}

	@Override
	protected String doInBackground(String... params) {

		String response = "";
		// Keeps the unescaped input so the delegate gets back exactly what it passed in.
		text = params[0];
		// Only the request uses the space-escaped address; the delegate gets the original text
		String urlAddress = params[0].replace(" ", "%20");
		HttpClient client = new DefaultHttpClient();
		System.out.println("url check "+ Utils.getGoogleAddressToLatLngUrl(urlAddress));
		HttpPost http = new HttpPost(Utils.getGoogleAddressToLatLngUrl(urlAddress));
		System.out.println("!!!!!!!!!!!!!!!!!!!!!!" + http + "---");
		HttpResponse responseFromServer = null;
		try {
			// Network failures are logged; the task then falls through with an empty response,
			// which onPostExecute reports as a failure.
			responseFromServer = client.execute(http);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (responseFromServer != null) {
			try {

				response = convertStreamToString(responseFromServer
						.getEntity().getContent());

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Result .... "+ Utils.getGoogleAddressToLatLngUrl(urlAddress));
		String result = "";
		// An empty body skips parsing, so result stays "".
		if (response.length() > 0) {

			try {

				JSONObject parentObj = new JSONObject(response);
				// If "results" is missing, getJSONArray throws a JSONException; it is caught below
				// and result stays empty.
				JSONArray resultsArray = parentObj.getJSONArray("results");
				// With no results, result stays empty and onPostExecute calls delegateLatLngFailed.
				if (resultsArray.length() > 0) {

					JSONObject firstResultObj = (JSONObject) resultsArray
							.get(0);

					System.out.println("Read from server "+firstResultObj.toString());
					JSONObject locationObj = firstResultObj.getJSONObject(
							"geometry").getJSONObject("location");
					JSONArray addrsComps=firstResultObj.getJSONArray("address_components");

					// Scans every address component and its types; if several carry postal_code,
					// the last one seen sets zipCode.
					for(int i=0; i<addrsComps.length();i++){
						JSONArray typesArray=addrsComps.getJSONObject(i).getJSONArray("types");
						for(int j=0; j<typesArray.length() ; j++){

							if(typesArray.get(j).toString().equalsIgnoreCase("postal_code")){
								zipCode=addrsComps.getJSONObject(i).getString("long_name");

							}
						}
					}
					// Returns the location object as JSON text, for example {"lat":1.5,"lng":2.5};
					// onPostExecute parses it again.
					result = locationObj.toString();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {

		// The dialog is closed before either delegate method runs.
		mProgressDialog.dismiss();

		if (result.length() > 0) {
			try {
				JSONObject locationObj = new JSONObject(result);
				// Both keys must be present; getString returns numeric values in string form.
				if (locationObj.has("lat") && locationObj.has("lng"))
					delegateLatLng.delegateLatLng(locationObj.getString("lat"),
							locationObj.getString("lng"), text, zipCode);
				else
					delegateLatLng.delegateLatLngFailed();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
			delegateLatLng.delegateLatLngFailed();

	}

	@Override
	protected void onPreExecute() {
		// On API 11 and later the dialog uses the Holo dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mProgressDialog = new ProgressDialog(
					new ContextThemeWrapper(mContext,
							android.R.style.Theme_Holo_Dialog));
		else
			mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("Please wait");
		// The user cannot dismiss the dialog while the request runs.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Reads the stream as UTF-8 line by line and adds "\n" after each line, so the text ends with
	 * a newline; a null stream gives "".
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;

			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				// Closes the stream even if reading throws.
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}
}
