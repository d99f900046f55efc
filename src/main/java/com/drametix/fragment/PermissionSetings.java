/*
 * Lets the user pick a wifi profile from a spinner, tick ten site categories and, under the chat
 * category, fourteen chat apps, then saves the choices locally and sends them to a wifi API with
 * Retrofit. Each choice is kept as a string field holding its send string when on or "" when off,
 * persisted through GenericSharedPrefsUtil and restored into the boxes in onCreateView. The chat
 * box opens a dialog whose Ok writes the app fields and preferences and whose Cancel uses flag to
 * put the chat box back. On save the category fields are rebuilt from the boxes, written to
 * preferences and submitted, together with the app fields as the dialog last left them, on a
 * progress dialog closed by the async callback.
 */
package com.drametix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.retrofit.API.PermissionSettingAPI;
import com.drametix.retrofit.model.ChatOptionModel;
import com.drametix.retrofit.model.PermissionOptionsModel;
import com.drametix.retrofit.model.PermissionSettingModel;
import com.drametix.util.GenericSharedPrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Only the chat category box and the save button are registered with onClick in onCreateView; the
 * other category boxes are read only when save is pressed.
 */
public class PermissionSetings extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    private String TAG = "PermissionSetings";

    //WIFI options string constants
    private String SOCIAL_KEY = "social";
    /**
     * The preference value stored under CHAT_KEY decides in setPrevCheckedvalues_main whether the
     * saved per-app choices are kept or wiped, so it must be written as exactly CHAT_STR when chat
     * is on.
     */
    private String CHAT_KEY  = "chat_room_sites";
    private String SEARCH_ENGINE_KEY = "search_engines_except_google";
    private String ONLINE_SHOPPING_KEY = "online_shopping_sites";
    private String ONLINE_GAMES_KEY = "online_game_sites";
    private String VIDEO_SITES_KEY = "video_sites_except_youtube";
    private String WEB_BASED_EMAILS_KEY = "web_based_emails";
    private String TORRENT_SITES_KEY = "torrent_sites";
    private String BANK_PAYMENT_SITES_KEY = "bank_payment_sites";
    private String POPULAR_INSTANT_MESSAGING_SITES_KEY = "popular_instant_messaging_sites";

    //Chat options string constants
    private String WHATSAPP_KEY = "whatsapp";
    private String KIK_KEY = "kik";
    private String SNAPCHAT_KEY = "snapchat";
    private String HANGOUT_KEY = "hangout";
    private String SKYPE_KEY = "skype";
    private String VIBER_KEY = "viber";
    private String TELEGRAM_KEY = "telegram";
    private String WECHAT_KEY = "wechat";
    private String ICQ_KEY = "icq";
    private String HIKE_KEY = "hike";
    private String BBM_KEY = "bbm";
    private String JABBER_KEY = "jabber";
    private String TANGO_KEY = "tango";
    private String YAHOO_KEY = "yahoo";


    //Sending keys
    private String SOCIAL_STR = "social";
    /**
     * Each of these strings is both the value written to preferences and the value sent in the
     * request; a box is restored only when the stored text equals its string exactly, so changing
     * one makes earlier saved state read as unchecked.
     */
    private static final String CHAT_STR = "chat";
    private String SEARCH_ENGINE_STR = "search";
    private String ONLINE_SHOPPING_STR = "online";
    private String ONLINE_GAMES_STR = "games";
    private String VIDEO_SITES_STR = "vsites";
    private String WEB_BASED_EMAILS_STR = "web";
    private String TORRENT_SITES_STR = "torrent";
    private String BANK_PAYMENT_SITES_STR = "bank";
    private String POPULAR_INSTANT_MESSAGING_SITES_STR = "messites";

    /**
     * The chat app strings have the same text as the matching _KEY names but play the other role:
     * they are the stored and sent values, compared with equals in setPrevCheckedBoxes.
     */
    private static final String WHATSAPP_STR = "whatsapp";
    private static final String KIK_STR = "kik";
    private static final String SNAPCHAT_STR = "snapchat";
    private static final String HANGOUT_STR = "hangout";
    private static final String SKYPE_STR = "skype";
    private static final String VIBER_STR = "viber";
    private static final String TELEGRAM_STR = "telegram";
    private static final String WECHAT_STR = "wechat";
    private static final String ICQ_STR = "icq";
    private static final String  HIKE_STR = "hike";
    private static final String BBM_STR = "bbm";
    private static final String JABBER_STR= "jabber";
    private static final String TANGO_STR = "tango";
    private static final String YAHOO_STR = "yahoo";

    //Checkbox's for wifi options
    private CheckBox social_nw_sites_cb;
    private CheckBox chat_room_sites_cb;
    private CheckBox search_engines_except_google_cb;
    private CheckBox online_shopping_sites_cb;
    private CheckBox online_game_sites_cb;
    private CheckBox video_sites_except_youtube_cb;
    private CheckBox web_based_emails_cb;
    private CheckBox torrent_sites_cb;
    private CheckBox bank_payment_sites_cb;
    private CheckBox popular_instant_messaging_sites_cb;


    private Button saveBtn;
    private Spinner wifi_option_spinner;
    /**
     * Set from the spinner's selected item at save time and sent as-is, so it carries the spaces
     * that pad the spinner entries.
     */
    private String category;

    private ChatOptionModel mChatOptionModel;
    /**
     * Rebuilt on every save from the ten category fields; submitPermissionSettings reads the
     * values back through its getters.
     */
    private PermissionOptionsModel mPermissionOptionsModel;

    //Keys for storing chat option values
    private String chat_room_sites_value = "";
    /**
     * Each app field holds its _STR or "", set by the dialog's Ok or restored from preferences in
     * onCreateView, and is passed unchanged when save is pressed.
     */
    private String whatsapp_value = "";
    private String kik_value = "";
    private String snapchat_value = "";
    private String hangout_value = "";
    private String yahoo_value = "";
    private String tango_value  = "";
    private String jabber_value = "";
    private String bbm_value = "";
    private String hike_value = "";
    private String icq_value = "";
    private String wechat_value = "";
    private String telegram_value = "";
    private String viber_value = "";
    private String skype_value = "";

    //Keys for storing permission option values
    private String social_nw_sites_value= "";
    private String search_engines_except_google_value = "";
    private String online_shopping_sites_value = "";
    private String online_game_sites_value  = "";
    private String video_sites_except_youtube_value  = "";
    private String web_based_emails_value  = "";
    private String torrent_sites_value  = "";
    private String bank_payment_sites_value  = "";
    private String popular_instant_messaging_sites_value = "";

    /**
     * Holds "0" or "1" and is read only by the dialog's Cancel: "0" unchecks the chat box, "1"
     * checks it. setPrevCheckedBoxes sets it to "1" when any app was saved as on, and
     * saveChatOptionsOn_Ok rewrites it on each Ok.
     */
    private String flag = "0";
    private boolean setChatOption;

    //Progress dialog
    private ProgressDialog progressDialog;

    /**
     * Builds the screen, then restores saved state; the restore must come after every category box
     * is found, because it calls setChecked on them and fills the app fields.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attach leaves adding the view to the container to the fragment
        // manager, which attaches the returned view itself.
        View view = inflater.inflate(R.layout.fagment_permission_settings, container, false);

        social_nw_sites_cb=(CheckBox)view.findViewById(R.id.social_nw_sites);
        chat_room_sites_cb=(CheckBox)view.findViewById(R.id.chat_room_sites);
        search_engines_except_google_cb=(CheckBox)view.findViewById(R.id.search_engines_except_google);
        online_shopping_sites_cb=(CheckBox)view.findViewById(R.id.online_shopping_sites);
        online_game_sites_cb=(CheckBox)view.findViewById(R.id.online_game_sites);
        video_sites_except_youtube_cb=(CheckBox)view.findViewById(R.id.video_sites_except_youtube);
        web_based_emails_cb=(CheckBox)view.findViewById(R.id.web_based_emails);
        torrent_sites_cb=(CheckBox)view.findViewById(R.id.torrent_sites);
        bank_payment_sites_cb=(CheckBox)view.findViewById(R.id.bank_payment_sites);
        popular_instant_messaging_sites_cb=(CheckBox)view.findViewById(R.id.popular_instant_messaging_sites);

        saveBtn =(Button)view.findViewById(R.id.btnsave);
        saveBtn.setOnClickListener(this);
        // setChecked called from code does not fire an OnClickListener, so restoring the chat box
        // at startup does not open the dialog; only a user click does.
        chat_room_sites_cb.setOnClickListener(this);

        // wifi Spinner element
        wifi_option_spinner = (Spinner) view.findViewById(R.id.spinner);
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Position 0 is a placeholder; save rejects it by looking for the substring "Select wifi",
        // so that text must stay in this entry and in no other.
        categories.add("          Select wifi          ");
        categories.add("          Parent          ");
        categories.add("          Child          ");
        categories.add("          Guest          ");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        wifi_option_spinner.setAdapter(dataAdapter);
        // The listener only restyles the shown item; the selection itself is read directly from
        // the spinner when save is pressed.
        wifi_option_spinner.setOnItemSelectedListener(new OnSpinnerItemSelected());

        TextView header_tv = (TextView)view.findViewById(R.id.header_tv);
        header_tv.setText(getString(R.string.permission_settings));

        // Restores the category boxes and, when chat was saved as on, the app fields that a save
        // with no dialog use will send.
        setPrevCheckedvalues_main();

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId())
        {
            case R.id.chat_room_sites:

                if(isChecked){
                    ShowChatChoiceDialog();
                }
                break;
        }
    }

    /**
     * Handles both registered views by id; the chat box reaches this after its checked state has
     * already toggled from the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.chat_room_sites:

                // Both branches open the dialog, and the dialog's Ok or Cancel decides the box's
                // final state; setChecked(true) here leaves an already checked box unchanged.
                if(chat_room_sites_cb.isChecked()) {
                    chat_room_sites_cb.setChecked(true);
                    ShowChatChoiceDialog();
                }
                else{
                    ShowChatChoiceDialog();
                }
                break;

            case R.id.btnsave:

                // toString on the adapter's String item gives the full padded text, for example "
                // Parent          ", which is what gets sent as the category.
                category = wifi_option_spinner.getSelectedItem().toString();

                /**
                 * Below condition checks if a wifi is selected or not.
                 * If not selected, toast prompt appears on the screen asking for selection of one of the given 3 options.
                 */
                if(category.contains("Select wifi")){
                    // Nothing is stored or sent in this case; the boxes keep their on-screen state
                    // for the next press.
                    Toast.makeText(getActivity(), "Please select the wifi", Toast.LENGTH_SHORT).show();
                }

                else {

                    /**
                     * Below code specified the nature of checked checkboxes and storing their respective key value.
                     */
                    Toast.makeText(getActivity(), "wifi selected", Toast.LENGTH_SHORT).show();
                    // Each field is set from its box: its string when checked, "" when not.
                    social_nw_sites_value = social_nw_sites_cb.isChecked() ? SOCIAL_STR : "";

                    chat_room_sites_value = chat_room_sites_cb.isChecked() ? CHAT_STR : "";

                    search_engines_except_google_value = search_engines_except_google_cb.isChecked() ? SEARCH_ENGINE_STR : "";

                    online_shopping_sites_value = online_shopping_sites_cb.isChecked() ? ONLINE_SHOPPING_STR : "";

                    online_game_sites_value = online_game_sites_cb.isChecked() ? ONLINE_GAMES_STR : "";

                    video_sites_except_youtube_value = video_sites_except_youtube_cb.isChecked() ? VIDEO_SITES_STR : "";

                    web_based_emails_value = web_based_emails_cb.isChecked() ? WEB_BASED_EMAILS_STR : "";

                    torrent_sites_value = torrent_sites_cb.isChecked() ? TORRENT_SITES_STR : "";

                    bank_payment_sites_value = bank_payment_sites_cb.isChecked() ? BANK_PAYMENT_SITES_STR : "";

                    popular_instant_messaging_sites_value = popular_instant_messaging_sites_cb.isChecked() ? POPULAR_INSTANT_MESSAGING_SITES_STR : "";


                    /*Storing checkbox input values into shared prefs*/
                    storeWifiPermissionsChecked();

                    // Preferences were already written just above, before the connectivity check,
                    // so the saved boxes change even when nothing is sent or the request fails.
                    mPermissionOptionsModel = new PermissionOptionsModel();
                    mPermissionOptionsModel.setSocial(social_nw_sites_value);
                    mPermissionOptionsModel.setChat(chat_room_sites_value);
                    mPermissionOptionsModel.setSearch(search_engines_except_google_value);
                    mPermissionOptionsModel.setOnline(online_shopping_sites_value);
                    mPermissionOptionsModel.setGames(online_game_sites_value);
                    mPermissionOptionsModel.setVsites(video_sites_except_youtube_value);
                    mPermissionOptionsModel.setWeb(web_based_emails_value);
                    mPermissionOptionsModel.setTorrent(torrent_sites_value);
                    mPermissionOptionsModel.setBank(bank_payment_sites_value);
                    mPermissionOptionsModel.setMessites(popular_instant_messaging_sites_value);


                        // Chat values come from the fields last set by the dialog's Ok, or those
                        // restored with the chat box when Ok was never pressed on this fragment.
                        if (isConnectedToInternet()) {
                            // The fields are passed as arguments here, and
                            // submitPermissionSettings declares parameters with the same names, so
                            // inside it they refer to these copies.
                            submitPermissionSettings(category, mPermissionOptionsModel,
                                    whatsapp_value, kik_value, snapchat_value, hangout_value, skype_value,
                                    viber_value, telegram_value, wechat_value, icq_value, hike_value,
                                    bbm_value, jabber_value, tango_value, yahoo_value);
                        }
                        else {
                            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                }
                break;
        }
    }

    /**
     * Below method stores the checked value to the shared preferences
     */
    private void storeWifiPermissionsChecked(){
        // Writes all ten category values under their _KEY names; an unchecked box stores "", which
        // setPrevCheckedvalues_main treats as not checked.
        GenericSharedPrefsUtil.storePreference(getActivity(), SOCIAL_KEY, social_nw_sites_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), CHAT_KEY, chat_room_sites_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), SEARCH_ENGINE_KEY, search_engines_except_google_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), ONLINE_SHOPPING_KEY, online_shopping_sites_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), ONLINE_GAMES_KEY, online_game_sites_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), VIDEO_SITES_KEY, video_sites_except_youtube_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), WEB_BASED_EMAILS_KEY, web_based_emails_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), TORRENT_SITES_KEY, torrent_sites_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), BANK_PAYMENT_SITES_KEY, bank_payment_sites_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), POPULAR_INSTANT_MESSAGING_SITES_KEY, popular_instant_messaging_sites_value);
    }


    /**
     * The dialog boxes are reassigned each time ShowChatChoiceDialog runs and stay null until the
     * first dialog, so saveChatOptionsOn_Ok and checkForCheckedOptions may run only after a dialog
     * has been shown.
     */
    private CheckBox whatsapp_cb;
    private CheckBox kik_cb;
    private CheckBox snapchat_cb;
    private CheckBox hangout_cb;
    private CheckBox skype_cb;
    private CheckBox viber_cb;
    private CheckBox telegram_cb;
    private CheckBox wechat_cb;
    private CheckBox icq_cb;
    private CheckBox hike_cb;
    private CheckBox bbm_cb;
    private CheckBox jabber_cb;
    private CheckBox tango_cb;
    private CheckBox yahoo_cb;


    /**
     * This method is responsible to display chat options when chat sites is selected in permission screen.
     * It takes multiple inputs ans stores the values to shared prefs
     */
    private void ShowChatChoiceDialog() {

        // A fresh view is inflated for every dialog, so its boxes start unchecked and only the
        // saved preferences, not the current fields, decide what is ticked.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View inflateView = inflater.inflate(R.layout.dialog_chat_options, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        List<Object> dataList = new ArrayList<Object>();
        HashMap<String, String> recorded_home_byy_child_map = new HashMap<String, String>();
        alertDialogBuilder.setTitle(getResources().getString(R.string.chat_categories_title));
        alertDialogBuilder.setView(inflateView);
        // With cancel turned off, back and outside taps do not dismiss the dialog, so one of the
        // two buttons always runs and sets the chat box's state.
        alertDialogBuilder.setCancelable(false);

        whatsapp_cb = (CheckBox) inflateView.findViewById(R.id.whatsapp);
        kik_cb = (CheckBox) inflateView.findViewById(R.id.kik);
        snapchat_cb = (CheckBox) inflateView.findViewById(R.id.snapchat);
        hangout_cb = (CheckBox) inflateView.findViewById(R.id.hangout);
        skype_cb = (CheckBox) inflateView.findViewById(R.id.skype);
        viber_cb = (CheckBox) inflateView.findViewById(R.id.viber);
        telegram_cb = (CheckBox) inflateView.findViewById(R.id.telegram);
        wechat_cb = (CheckBox) inflateView.findViewById(R.id.wechat);
        icq_cb = (CheckBox) inflateView.findViewById(R.id.icq);
        hike_cb = (CheckBox) inflateView.findViewById(R.id.hike);
        bbm_cb = (CheckBox) inflateView.findViewById(R.id.bbm);
        jabber_cb = (CheckBox) inflateView.findViewById(R.id.jabber);
        tango_cb = (CheckBox) inflateView.findViewById(R.id.tango);
        yahoo_cb = (CheckBox) inflateView.findViewById(R.id.yahoo);


        // Reads the app preferences and ticks the matching boxes, possibly setting flag to "1"; it
        // never unticks a box or sets flag to "0".
        setPrevCheckedBoxes();


        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(getActivity(), "Cancel clicked----"+flag, Toast.LENGTH_SHORT).show();

                // Puts the chat box back to what flag records. For example, with only whatsapp
                // saved as on, setPrevCheckedBoxes set flag to "1", so Cancel leaves the chat box
                // checked even if the user had just unchecked it.
                if(flag.equals("0")){
                    chat_room_sites_cb.setChecked(false);
                }
                else if(flag.equals("1")){
                    chat_room_sites_cb.setChecked(true);
                }
            }
        });
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Saves the app fields and preferences first; the chat box below follows the
                // dialog boxes themselves, not flag. The CHAT_KEY preference is not written here,
                // only when the main save button is pressed.
                saveChatOptionsOn_Ok();


                Toast.makeText(getActivity(), "OK clicked---"+flag, Toast.LENGTH_SHORT).show();


                // With any one of the fourteen apps ticked the chat box is checked; with none
                // ticked it is unchecked, and the fourteen app preferences have just been written
                // as "".
                if (whatsapp_cb.isChecked() || kik_cb.isChecked() || snapchat_cb.isChecked() || hangout_cb.isChecked() || skype_cb.isChecked() ||
                        viber_cb.isChecked() || telegram_cb.isChecked() || wechat_cb.isChecked() || icq_cb.isChecked() || hike_cb.isChecked() ||
                        bbm_cb.isChecked() || jabber_cb.isChecked() || tango_cb.isChecked() || yahoo_cb.isChecked()) {
                    chat_room_sites_cb.setChecked(true);
                }
                else{
                    chat_room_sites_cb.setChecked(false);
                }
            }
        });


        AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();

    }

    private void checkForCheckedOptions(){
        if(whatsapp_cb.isChecked()){
            whatsapp_value = WHATSAPP_STR;
            flag = "1";
        }
        if(kik_cb.isChecked()){
            kik_value = KIK_STR;
            flag = "1";
        }

        if(snapchat_cb.isChecked()){
            snapchat_value = SNAPCHAT_STR;
            flag = "1";
        }

        if(hangout_cb.isChecked()){
            hangout_value = HANGOUT_STR;
            flag = "1";
        }

        if(skype_cb.isChecked()){
            skype_value = SKYPE_STR;
            flag = "1";
        }

        if(viber_cb.isChecked()){
            viber_value = VIBER_STR;
            flag = "1";
        }

        if(telegram_cb.isChecked()){
            telegram_value = TELEGRAM_STR;
            flag = "1";
        }

        if(wechat_cb.isChecked()){
            wechat_value = WECHAT_STR;
            flag = "1";
        }

        if(icq_cb.isChecked()){
            icq_value = ICQ_STR;
            flag = "1";
        }

        if(hike_cb.isChecked()){
            hike_value = HIKE_STR;
            flag = "1";
        }

        if(bbm_cb.isChecked()){
            bbm_value = BBM_STR;
            flag = "1";
        }

        if(jabber_cb.isChecked()){
            jabber_value = JABBER_STR;
            flag = "1";
        }

        if(tango_cb.isChecked()){
            tango_value = TANGO_STR;
            flag = "1";
        }

        if(yahoo_cb.isChecked()){
            yahoo_value = YAHOO_STR;
            flag = "1";
        }
    }


    /**
     * This method stores all the checked values to shared prefs.
     */
    private void saveChatOptionsOn_Ok() {

        // Every box writes its field both ways, its _STR when ticked and "" when not, so a box
        // unticked in this dialog clears a value saved by an earlier Ok.
        if (whatsapp_cb.isChecked()) {
            whatsapp_value = WHATSAPP_STR;
            flag = "1";
        }
        else {
            whatsapp_value = "";
            flag = "0";
        }


        if (kik_cb.isChecked()) {
            kik_value = KIK_STR;
            flag = "1";
        }
        else{
            kik_value = "";
            flag = "0";
        }

        if(snapchat_cb.isChecked()){
            snapchat_value = SNAPCHAT_STR;
            flag = "1";
        }
        else{
            snapchat_value = "";
            flag = "0";
        }

        if(hangout_cb.isChecked()){
            hangout_value = HANGOUT_STR;
            flag = "1";
        }
        else{
            hangout_value = "";
            flag = "0";
        }

        if(skype_cb.isChecked()){
            skype_value = SKYPE_STR;
            flag = "1";
        }
        else {
            skype_value = "";
            flag = "0";
        }

        if(viber_cb.isChecked()){
            viber_value = VIBER_STR;
            flag = "1";
        }
        else if(!viber_cb.isChecked()){
            viber_value = "";
            flag = "0";
        }

        if(telegram_cb.isChecked()){
            telegram_value = TELEGRAM_STR;
            flag = "1";
        }
        else {
            telegram_value = "";
            flag = "0";
        }

        if(wechat_cb.isChecked()){
            wechat_value = WECHAT_STR;
            flag = "1";
        }
        else {
            wechat_value = "";
            flag = "0";
        }

        if(icq_cb.isChecked()){
            icq_value = ICQ_STR;
            flag = "1";
        }
        else {
            icq_value = "";
            flag = "0";
        }

        if(hike_cb.isChecked()){
            hike_value = HIKE_STR;
            flag = "1";
        }
        else {
            hike_value = "";
            flag = "0";
        }

        if(bbm_cb.isChecked()){
            bbm_value = BBM_STR;
            flag = "1";
        }
        else {
            bbm_value = "";
            flag = "0";
        }

        if(jabber_cb.isChecked()){
            jabber_value = JABBER_STR;
            flag = "1";
        }
        else {
            jabber_value = "";
            flag = "0";
        }

        if(tango_cb.isChecked()){
            tango_value = TANGO_STR;
            flag = "1";
        }
        else {
            tango_value = "";
            flag = "0";
        }

        if(yahoo_cb.isChecked()){
            yahoo_value = YAHOO_STR;
            flag = "1";
        }
        else {
            yahoo_value = "";
            flag = "0";
        }


        //Storing above Op values in shared prefs
        GenericSharedPrefsUtil.storePreference(getActivity(), WHATSAPP_KEY, whatsapp_value);
        // All fourteen app values are written on each Ok, including the empty ones, so the next
        // dialog opens with exactly the boxes ticked now.
        GenericSharedPrefsUtil.storePreference(getActivity(), KIK_KEY, kik_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), SNAPCHAT_KEY, snapchat_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), HANGOUT_KEY, hangout_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), SKYPE_KEY, skype_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), VIBER_KEY, viber_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), TELEGRAM_KEY, telegram_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), WECHAT_KEY, wechat_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), ICQ_KEY, icq_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), HIKE_KEY, hike_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), BBM_KEY, bbm_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), JABBER_KEY, jabber_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), TANGO_KEY, tango_value);
        GenericSharedPrefsUtil.storePreference(getActivity(), YAHOO_KEY, yahoo_value);

        //Building the chat option model from the above values
        mChatOptionModel = new ChatOptionModel();
        mChatOptionModel.setWhatsapp(whatsapp_value);
        mChatOptionModel.setKik(kik_value);
        mChatOptionModel.setSnapchat(snapchat_value);
        mChatOptionModel.setHangout(hangout_value);
        mChatOptionModel.setSkype(skype_value);
        mChatOptionModel.setViber(viber_value);
        mChatOptionModel.setTelegram(telegram_value);
        mChatOptionModel.setWechat(wechat_value);
        mChatOptionModel.setIcq(icq_value);
        mChatOptionModel.setHike(hike_value);
        mChatOptionModel.setBbm(bbm_value);
        mChatOptionModel.setJabber(jabber_value);
        mChatOptionModel.setTango(tango_value);
        mChatOptionModel.setYahoo(yahoo_value);
    }


    /**
     * This method sets the checked value of checkbox options under chat options by retrieving it from shared prefs
     */
    private void setPrevCheckedBoxes() {
        //Retrieving value from shared prefs
        String whatsapp_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), WHATSAPP_KEY, "");
        // A missing preference reads as "", which matches no _STR, so its box stays unticked as
        // inflated.
        String kik_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), KIK_KEY, "");
        String snapchat_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), SNAPCHAT_KEY, "");
        String hangout_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), HANGOUT_KEY, "");
        String skype_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), SKYPE_KEY, "");
        String viber_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), VIBER_KEY, "");
        String telegram_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), TELEGRAM_KEY, "");
        String wechat_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), WECHAT_KEY, "");
        String icq_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), ICQ_KEY, "");
        String hike_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), HIKE_KEY, "");
        String bbm_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), BBM_KEY, "");
        String jabber_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), JABBER_KEY, "");
        String tango_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), TANGO_KEY, "");
        String yahoo_prev_checked = GenericSharedPrefsUtil.getPreference(getActivity(), YAHOO_KEY, "");

        //Comparing above values & setting them if they have been saved in shared prefs
        if (whatsapp_prev_checked.equals(WHATSAPP_STR)) {
            // Each match ticks its box and sets flag to "1"; when nothing matches, flag keeps
            // whatever value it already had.
            whatsapp_cb.setChecked(true);
            flag = "1";
        }
        if (kik_prev_checked.equals(KIK_STR)) {
            kik_cb.setChecked(true);
            flag = "1";
        }
        if (snapchat_prev_checked.equals(SNAPCHAT_STR)) {
            snapchat_cb.setChecked(true);
            flag = "1";
        }
        if (hangout_prev_checked.equals(HANGOUT_STR)) {
            hangout_cb.setChecked(true);
            flag = "1";
        }
        if (skype_prev_checked.equals(SKYPE_STR)) {
            skype_cb.setChecked(true);
            flag = "1";
        }
        if (viber_prev_checked.equals(VIBER_STR)) {
            viber_cb.setChecked(true);
            flag = "1";
        }
        if (telegram_prev_checked.equals(TELEGRAM_STR)) {
            telegram_cb.setChecked(true);
            flag = "1";
        }
        if (wechat_prev_checked.equals(WECHAT_STR)) {
            wechat_cb.setChecked(true);
            flag = "1";
        }
        if (icq_prev_checked.equals(ICQ_STR)) {
            icq_cb.setChecked(true);
            flag = "1";
        }
        if (hike_prev_checked.equals(HIKE_STR)) {
            hike_cb.setChecked(true);
            flag = "1";
        }
        if (bbm_prev_checked.equals(BBM_STR)) {
            bbm_cb.setChecked(true);
            flag = "1";
        }
        if (jabber_prev_checked.equals(JABBER_STR)) {
            jabber_cb.setChecked(true);
            flag = "1";
        }
        if (tango_prev_checked.equals(TANGO_STR)) {
            tango_cb.setChecked(true);
            flag = "1";
        }
        if (yahoo_prev_checked.equals(YAHOO_STR)) {
            yahoo_cb.setChecked(true);
            flag = "1";
        }


    }

    private void showProgressDialog() {
        // A new dialog replaces the field on each call; the request callbacks dismiss whichever
        // dialog the field holds when they run.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait..");
        progressDialog.setMessage("While we are configuring...");
        // This only blocks outside touches; the dialog stays cancelable by back, since Dialog is
        // cancelable unless told otherwise.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    /*When fragment loads for first time, reading values from shared prefs and setting checked state to the checkboxes accrdingly.*/
    private void setPrevCheckedvalues_main() {
        //Retrieving value from shared prefs
        String social_prev = GenericSharedPrefsUtil.getPreference(getActivity(), SOCIAL_KEY, "");
        // Each read falls back to "" when the key was never stored, which leaves the matching box
        // unticked.
        String chat_prev = GenericSharedPrefsUtil.getPreference(getActivity(), CHAT_KEY, "");
        String search_prev = GenericSharedPrefsUtil.getPreference(getActivity(), SEARCH_ENGINE_KEY, "");
        String online_prev = GenericSharedPrefsUtil.getPreference(getActivity(), ONLINE_SHOPPING_KEY, "");
        String games_prev = GenericSharedPrefsUtil.getPreference(getActivity(), ONLINE_GAMES_KEY, "");
        String vsites_prev = GenericSharedPrefsUtil.getPreference(getActivity(), VIDEO_SITES_KEY, "");
        String web_prev = GenericSharedPrefsUtil.getPreference(getActivity(), WEB_BASED_EMAILS_KEY, "");
        String torrent_prev = GenericSharedPrefsUtil.getPreference(getActivity(), TORRENT_SITES_KEY, "");
        String bank_prev = GenericSharedPrefsUtil.getPreference(getActivity(), BANK_PAYMENT_SITES_KEY, "");
        String messites_prev = GenericSharedPrefsUtil.getPreference(getActivity(), POPULAR_INSTANT_MESSAGING_SITES_KEY, "");


        //Comparing above values & setting them if they have been saved in shared prefs
        if (social_prev.equals(SOCIAL_STR)) {
            // Boxes are only ever ticked here; a freshly inflated layout supplies the unticked
            // state for every other case.
            social_nw_sites_cb.setChecked(true);
        }
        // When chat is saved as on, the per-app choices saved with it are what a save sends. When
        // it is not, all per-app choices are cleared. The next dialog then opens with no apps
        // checked, and flag stays as set elsewhere.
        if (chat_prev.equals(CHAT_STR)) {
            // As a programmatic setChecked, this does not open the chat dialog.
            chat_room_sites_cb.setChecked(true);
            whatsapp_value = GenericSharedPrefsUtil.getPreference(getActivity(), WHATSAPP_KEY, "");
            kik_value = GenericSharedPrefsUtil.getPreference(getActivity(), KIK_KEY, "");
            snapchat_value = GenericSharedPrefsUtil.getPreference(getActivity(), SNAPCHAT_KEY, "");
            hangout_value = GenericSharedPrefsUtil.getPreference(getActivity(), HANGOUT_KEY, "");
            skype_value = GenericSharedPrefsUtil.getPreference(getActivity(), SKYPE_KEY, "");
            viber_value = GenericSharedPrefsUtil.getPreference(getActivity(), VIBER_KEY, "");
            telegram_value = GenericSharedPrefsUtil.getPreference(getActivity(), TELEGRAM_KEY, "");
            wechat_value = GenericSharedPrefsUtil.getPreference(getActivity(), WECHAT_KEY, "");
            icq_value = GenericSharedPrefsUtil.getPreference(getActivity(), ICQ_KEY, "");
            hike_value = GenericSharedPrefsUtil.getPreference(getActivity(), HIKE_KEY, "");
            bbm_value = GenericSharedPrefsUtil.getPreference(getActivity(), BBM_KEY, "");
            jabber_value = GenericSharedPrefsUtil.getPreference(getActivity(), JABBER_KEY, "");
            tango_value = GenericSharedPrefsUtil.getPreference(getActivity(), TANGO_KEY, "");
            yahoo_value = GenericSharedPrefsUtil.getPreference(getActivity(), YAHOO_KEY, "");
        }
        else{
            GenericSharedPrefsUtil.storePreference(getActivity(), WHATSAPP_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), KIK_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), SNAPCHAT_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), HANGOUT_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), SKYPE_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), VIBER_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), TELEGRAM_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), WECHAT_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), ICQ_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), HIKE_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), BBM_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), JABBER_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), TANGO_KEY, "");
            GenericSharedPrefsUtil.storePreference(getActivity(), YAHOO_KEY, "");
        }
        // The remaining categories follow the same rule as social: ticked only when the stored
        // text equals its _STR exactly.
        if (search_prev.equals(SEARCH_ENGINE_STR)) {
            search_engines_except_google_cb.setChecked(true);
        }
        if (online_prev.equals(ONLINE_SHOPPING_STR)) {
            online_shopping_sites_cb.setChecked(true);
        }
        if (games_prev.equals(ONLINE_GAMES_STR)) {
            online_game_sites_cb.setChecked(true);
        }
        if (vsites_prev.equals(VIDEO_SITES_STR)) {
            video_sites_except_youtube_cb.setChecked(true);
        }
        if (web_prev.equals(WEB_BASED_EMAILS_STR)) {
            web_based_emails_cb.setChecked(true);
        }
        if (torrent_prev.equals(TORRENT_SITES_STR)) {
            torrent_sites_cb.setChecked(true);
        }
        if (bank_prev.equals(BANK_PAYMENT_SITES_STR)) {
            bank_payment_sites_cb.setChecked(true);
        }
        if (messites_prev.equals(POPULAR_INSTANT_MESSAGING_SITES_STR)) {
            popular_instant_messaging_sites_cb.setChecked(true);
        }


    }


    /*Network traffic check for mobile and WiFi data connections*/
    public boolean isConnectedToInternet() {
        // Returns true when the active network is connected or still connecting, or when the wifi
        // or mobile network is fully connected.
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The active network may still be connecting, while wifi and mobile must be connected. For
        // example, an active network that is connecting gives true even when wifi and mobile both
        // report not connected.
        boolean dataAvailable = activeInfo != null && activeInfo.isConnectedOrConnecting();
        // getNetworkInfo returns null on devices without that network type, which counts as not
        // connected.
        boolean wifi = wifiInfo != null && wifiInfo.isConnected();
        boolean mobile = mobileInfo != null && mobileInfo.isConnected();
        return (dataAvailable || wifi || mobile);
    }

    /*Spinner item selection callback*/
    private class OnSpinnerItemSelected implements AdapterView.OnItemSelectedListener {

        /**
         * Child 0 is the view showing the current selection. The spinner reports its first
         * selection once it is laid out, so the placeholder entry gets this styling too.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {
            ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            ((TextView) parent.getChildAt(0)).setTextSize(16);
            ((TextView) parent.getChildAt(0)).setPadding(20, 0, 20, 0);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Sends the profile name, the ten category values and the fourteen app values in one call; the
     * argument order must match the parameter order of PermissionSettingAPI.setPermissions, since
     * every argument is a String and a swap would not fail to compile.
     */
    private void submitPermissionSettings(String category, PermissionOptionsModel mPermissionOptionsModel,
                                          String whatsapp_value, String kik_value,
                                          String snapchat_value, String hangout_value,
                                          String skype_value, String viber_value,
                                          String telegram_value, String wechat_value,
                                          String icq_value, String hike_value,
                                          String bbm_value, String jabber_value,
                                          String tango_value, String yahoo_value) {

        // Shown before the request starts and closed only in the callbacks, so the dialog stays up
        // until the request succeeds or fails.
        showProgressDialog();
        RestAdapter restAdapter = null;

        // A new adapter is built for every submit, on the router's address in the setting wifiApiUrl.
        restAdapter = new RestAdapter.Builder().setEndpoint(getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("wifiApiUrl", "https://172.16.1.215/wifiapi/")).build();

        // Retrofit creates a proxy that turns the interface call into an HTTP request on the
        // endpoint built above.
        final PermissionSettingAPI service = restAdapter.create(PermissionSettingAPI.class);

        // With a Callback argument the call returns at once and runs in the background; on
        // Android, Retrofit 1 delivers success and failure on the main thread, which is why the
        // callbacks can touch the dialog and Toast directly.
        service.setPermissions(category, mPermissionOptionsModel.getSocial(), mPermissionOptionsModel.getChat(), mPermissionOptionsModel.getSearch(),
                mPermissionOptionsModel.getOnline(), mPermissionOptionsModel.getGames(), mPermissionOptionsModel.getVsites(),
                mPermissionOptionsModel.getWeb(), mPermissionOptionsModel.getTorrent(), mPermissionOptionsModel.getBank(), mPermissionOptionsModel.getMessites(),
                whatsapp_value, kik_value, snapchat_value, hangout_value, skype_value, viber_value, telegram_value,
                wechat_value, icq_value, hike_value, bbm_value, jabber_value, tango_value, yahoo_value, new Callback<PermissionSettingModel>() {

            @Override
            public void success(PermissionSettingModel permissionSettingModel, Response response) {

                // The reply body is not read. Success just closes the progress dialog; failure
                // also tells the user.
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {

                progressDialog.dismiss();
                // After the fragment is detached getActivity returns null, so the failure message
                // is skipped rather than built with a null context; the dialog is dismissed first
                // in either case.
                if (getActivity() == null)
                    return;
                Toast.makeText(getActivity(), "Could not save the settings, please try again", Toast.LENGTH_SHORT).show();
            }

        });

    }
}
