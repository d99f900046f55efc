/*
 * Binds an insertion-ordered map of chat messages to a RecyclerView, one row per message. The
 * constructor snapshots the map's keys into mKeys. Every position is resolved through mKeys into
 * messageMap, while getItemCount counts the map, so the two must grow together. getItemViewType
 * picks a right- or left-aligned row depending on whether the message is the user's own.
 * onBindViewHolder fills the row's date header, sender label, status icon and time, then builds a
 * content view for the file-type code inside the row's frame, and binding the last position calls
 * the bottom-reached listener.
 */
package com.drametix.fragment.chatmodule.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametix.R;
import com.drametix.activity.MainActivity;
import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fragment.chatmodule.interfaces.OnBottomReachedListener;
import com.drametix.fragment.chatmodule.interfaces.OnItemLongClickListener;
import com.drametix.fragment.chatmodule.vo.ChatMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerMessengerAdapter extends RecyclerView.Adapter<RecyclerMessengerAdapter.MessengerViewHolder> {
    private MainActivity activity;
    /**
     * Held by reference, not copied. Messages the owner adds to this map are counted by
     * getItemCount at once, but a row cannot reach them until their key is also appended to mKeys.
     */
    public LinkedHashMap<String, ChatMessage> messageMap;
    /**
     * Position index: entry i is the key of row i. It is built once from a LinkedHashMap key set,
     * so rows follow the order in which messages were put into the map.
     */
    public ArrayList<String> mKeys;
    /**
     * File-type codes read from ChatMessage.getmFileType(); they match the file_type column
     * written by ChatDBAdapter. Code 4, a PDF file, is shown as a file.
     */
    public static final int CASEMESSAGE = 0; // will give content
    public static final int CASEIMAGEMESSAGE = 1;
    /**
     * Bound like an image row, except that the status icon is made INVISIBLE, so no pending or
     * sent mark shows even on an own message.
     */
    public static final int CASEIMAGEEMPTYMESSAGE = 2;
    public static final int CASEFILE = 3;
    public static final int CASEPDFFILEMESSAGE = 4;
    public static final int CASEMAP = 5;
    public static final int CASECONTACTNUMBER = 6;

    String defImgPath = "/storage/emulated/0/Download/12573167_957889610973540_1221265839381841004_n.jpg";
    Bitmap defBitmap = BitmapFactory.decodeFile(defImgPath);

    String dateGlobalText;

    /**
     * Called without a null check when the last row binds, so setOnBottomReachedListener has to
     * run before the list first shows its final row.
     */
    OnBottomReachedListener onBottomReachedListener;
    OnItemLongClickListener itemLongClickListener;


    public class MessengerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll;
        TextView date;
        TextView headerText;
        FrameLayout frame;
        TextView timeText;
        ImageView iv_status;

        /**
         * Both item_rightchat and item_leftchat are bound through this holder, so each layout has
         * to define every id looked up here; a missing id leaves that field null and binding it
         * throws.
         */
        public MessengerViewHolder(View view) {
            super(view);
            ll = (RelativeLayout) view.findViewById(R.id.ll);
            date = (TextView) view.findViewById(R.id.date);
            headerText = (TextView) view.findViewById(R.id.header_text);
            frame = (FrameLayout) view.findViewById(R.id.frame);
            timeText = (TextView) view.findViewById(R.id.time_text);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            // Returning true marks the long press as consumed, so releasing the finger does not
            // also deliver a click.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

    }

    public RecyclerMessengerAdapter(MainActivity activity, LinkedHashMap<String, ChatMessage> messageMap) {
        this.activity = activity;
        this.messageMap = messageMap;
        messageMap.keySet().iterator();
        mKeys = new ArrayList<String>(messageMap.keySet());
    }

    /**
     * Returns 0 for the user's own messages and 1 for the rest. onCreateViewHolder turns 0 into
     * item_rightchat and anything else into item_leftchat, so RecyclerView only recycles a row
     * into a message on the same side.
     */
    @Override
    public int getItemViewType(int position) {

        String key = mKeys.get(position);
        if (messageMap.get(key).isMine())
            return 0;
        else
            return 1;

    }

    @Override
    public RecyclerMessengerAdapter.MessengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutResource = (viewType == 0) ? R.layout.item_rightchat
                : R.layout.item_leftchat;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutResource, parent, false);
        return new MessengerViewHolder(view);
    }

    /**
     * getmTimeTf is split on runs of whitespace, with index 0 used as the date part and index 1 as
     * the time part. A value without whitespace has no index 1, so the time lookup in each case
     * below throws.
     */
    @Override
    public void onBindViewHolder(MessengerViewHolder mh, int position) {
        String key = mKeys.get(position);
        ChatMessage cloudMessage = messageMap.get(key);
        final String timeTf = cloudMessage.getmTimeTf();
        final int messageStatus = cloudMessage.getMessagesStatus();
        String timeArray[] = timeTf.split("\\s+");
        String dateString = timeArray[0];
        String userName = cloudMessage.getmOperatorName();
        boolean isItMine = cloudMessage.isMine();
        // The date header appears only where the date part differs from the previous row's,
        // compared as strings, so a run of messages from one day sits under a single header. Row 0
        // always shows it. E.g. dates A, A, B show headers on rows 0 and 2 only.
        if (position > 0) {
            String previousKey = mKeys.get(position - 1);
            String previousTimeTf = messageMap.get(previousKey).getmTimeTf();
            String[] dateTimeArray = previousTimeTf.split("\\s+");
            String previousDateString = dateTimeArray[0];
            if (dateString.equals(previousDateString)) {
                mh.date.setVisibility(View.GONE);
                mh.date.setText(dateString);
            } else {
                mh.date.setVisibility(View.VISIBLE);
                mh.date.setText(dateString);
            }
        } else {
            mh.date.setVisibility(View.VISIBLE);
            mh.date.setText(dateString);
        }

        // Own messages are labelled "me" in place of the operator name and show the pending icon
        // for NOTSENT or the sent icon for SENT. Any other status leaves whatever image the
        // recycled view already had.
        if (isItMine) {
            userName = "me";
            mh.iv_status.setVisibility(View.VISIBLE);
            if (messageStatus == RecyclerChatActivity.NOTSENT)
                mh.iv_status.setImageResource(R.drawable.ic_pending);
            else if (messageStatus == RecyclerChatActivity.SENT)
                mh.iv_status.setImageResource(R.drawable.ic_sent);
        } else mh.iv_status.setVisibility(View.GONE);


        // Position size-1 is the last row, so this fires whenever that row is bound, including
        // rebinds after notifyDataSetChanged; the listener can get the same position more than
        // once.
        if (position == (messageMap.size() - 1)) {
            onBottomReachedListener.onBottomReached(position);
        }

        //0-->text message , 1--->image local path+server url
        switch (cloudMessage.getmFileType()) {
            // Every case first clears the frame, because a recycled holder still holds the content
            // view of the message it showed before. It then inflates a new content layout, fills
            // it, and adds it last.
            case CASEMESSAGE:
                mh.frame.setVisibility(View.VISIBLE);
                mh.frame.removeAllViews();
                View rowView = activity.getLayoutInflater().inflate(R.layout.layout_chat_text, null);
                TextView textView = (TextView) rowView.findViewById(R.id.txt_msg);
                textView.setText(cloudMessage.getContent());

                mh.timeText.setText(timeTf.split("\\s+")[1]);
                mh.headerText.setText(userName);
                mh.frame.addView(rowView);
                break;
            case CASEIMAGEMESSAGE:
                mh.frame.setVisibility(View.VISIBLE);
                mh.frame.removeAllViews();
                View rowViewImage = activity.getLayoutInflater().inflate(R.layout.layout_chat_img, null);
                ImageView imageStorage = (ImageView) rowViewImage.findViewById(R.id.image);
                TextView imageTextView = (TextView) rowViewImage.findViewById(R.id.image_text);
                imageTextView.setText("");
                imageStorage.setImageBitmap(cloudMessage.getBitmapImage());
                mh.timeText.setText(timeTf.split("\\s+")[1]);
                mh.headerText.setText(userName);
                mh.frame.addView(rowViewImage);
                break;
            case CASEIMAGEEMPTYMESSAGE:
                mh.iv_status.setVisibility(View.INVISIBLE);
                mh.frame.setVisibility(View.VISIBLE);
                mh.frame.removeAllViews();
                View emptyView = activity.getLayoutInflater().inflate(R.layout.layout_chat_img, null);
                ImageView imageStorageEmpty = (ImageView) emptyView.findViewById(R.id.image);
                TextView textViewImage = (TextView) emptyView.findViewById(R.id.image_text);
                textViewImage.setText("");
                String createFileName = cloudMessage.getJsonData();
                imageStorageEmpty.setImageBitmap(cloudMessage.getBitmapImage());
                mh.timeText.setText(timeTf.split("\\s+")[1]);
                mh.headerText.setText(userName);
                mh.frame.addView(emptyView);
                break;
            // The icon is chosen from the extension stored in the JSON data, not from the type
            // code, so a code 4 row whose extension is doc gets the doc icon.
            case CASEPDFFILEMESSAGE:
            case CASEFILE:
                mh.frame.setVisibility(View.VISIBLE);
                mh.frame.removeAllViews();
                View rowViewDocs = activity.getLayoutInflater().inflate(R.layout.chatdocs_item, null);
                String fileName = "";
                String extension = "";
                String path = "";


                TextView documentName = (TextView) rowViewDocs.findViewById(R.id.file_text);
                ImageView iv = (ImageView) rowViewDocs.findViewById(R.id.file_image);

                // The JSON data is expected to be an object with extension, path and filename
                // keys. optString returns an empty string for an absent key. A null or unparsable
                // string is caught here and leaves all three empty, so the row shows no name and
                // keeps the icon set by the layout.
                JSONObject jsonObject = null;
                String data = cloudMessage.getJsonData();
                try {
                    jsonObject = new JSONObject(data);
                    extension = jsonObject.optString("extension");
                    path = jsonObject.optString("path");
                    fileName = jsonObject.optString("filename");
                    documentName.setText(jsonObject.optString("filename"));
                } catch (Exception e1) {

                }

                // equalsIgnoreCase makes the match case-blind, so "PDF" and "pdf" both get the pdf
                // icon; an extension outside this chain keeps the image from chatdocs_item.
                if (extension.equalsIgnoreCase("pdf")) {
                    iv.setImageResource(R.drawable.ic_pdf);
                } else if (extension.equalsIgnoreCase("doc")) {
                    iv.setImageResource(R.drawable.ic_doc);
                } else if (extension.equalsIgnoreCase("docx")) {
                    iv.setImageResource(R.drawable.ic_docx);
                } else if (extension.equalsIgnoreCase("tex") || extension.equalsIgnoreCase("txt")) {
                    // no dedicated icon for text files
                } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                    iv.setImageResource(R.drawable.ic_xls);
                } else if (extension.equalsIgnoreCase("odt")) {
                    iv.setImageResource(R.drawable.ic_odt);
                }


                mh.timeText.setText(timeTf.split("\\s+")[1]);
                mh.headerText.setText(userName);
                mh.frame.addView(rowViewDocs);
                break;
            // The map row shows only getContent, as text in the address view; the JSON data is not
            // read for this type.
            case CASEMAP:
                mh.frame.setVisibility(View.VISIBLE);
                mh.frame.removeAllViews();
                View rowViewMap = activity.getLayoutInflater().inflate(R.layout.chat_map, null);
                TextView address = (TextView) rowViewMap.findViewById(R.id.address);
                address.setText(cloudMessage.getContent());
                mh.frame.removeAllViews();
                mh.timeText.setText(timeTf.split("\\s+")[1]);
                mh.headerText.setText(userName);
                mh.frame.addView(rowViewMap);

                break;
            // The contact row reads contactName from the JSON data. An absent key shows an empty
            // name, and a JSONException is logged with the text view left as the layout set it.
            case CASECONTACTNUMBER:
                mh.frame.setVisibility(View.VISIBLE);
                mh.frame.removeAllViews();
                View rowViewContact = activity.getLayoutInflater().inflate(R.layout.contact_item, null);
                TextView contactView = (TextView) rowViewContact.findViewById(R.id.textView3);
                String jsonData = cloudMessage.getJsonData();
                try {
                    JSONObject jsonObject1 = new JSONObject(jsonData);
                    String contactName = jsonObject1.optString("contactName");
                    Log.i("contactName", "contactName" + contactName);
                    contactView.setText(contactName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("jsonObject", "jsonObject" + jsonData);

                mh.timeText.setText(timeTf.split("\\s+")[1]);
                mh.headerText.setText(userName);
                mh.frame.addView(rowViewContact);

                break;


        }
    }

    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }


    /**
     * Counts the map while positions are resolved through mKeys; if the map holds more entries
     * than mKeys, binding a position past the end of mKeys throws.
     */
    @Override
    public int getItemCount() {

        return messageMap.size();
    }



    public void setOnLongClickListener(OnItemLongClickListener onLongClickListener) {
        this.itemLongClickListener = onLongClickListener;

    }

    /**
     * Shows timeString unless the two instants fall in the same month of the same year in the
     * device's default time zone, in which case the view is hidden and emptied. A chatData of 0
     * counts as no reference and always shows the text.
     */
    private void setTimeTextVisibility(long millis, long chatData, String timeString, TextView timeText) {
        if (chatData == 0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(timeString);
        } else {
            Calendar target = Calendar.getInstance();
            Calendar current = Calendar.getInstance();
            boolean sameMonth = false;
            target.setTimeInMillis(millis);
            current.setTimeInMillis(chatData);

            // Both fields are compared because MONTH alone repeats each year: instants twelve
            // months apart share MONTH but differ in YEAR, so the text stays visible.
            if (target.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                    && target.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {
                sameMonth = true;
            }

            if (sameMonth) {
                timeText.setVisibility(View.GONE);
                timeText.setText("");
            } else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(timeString);
            }
        }
    }
}
