/*
 * Stores chat messages in the one table defined by ChatSqliteHelper and turns its rows back into
 * ChatMessage objects. A writable handle opened in the constructor serves every call, and several
 * methods fetch it again first. Rows are identified for the UI by the message_mapper column:
 * getAllChatMessages returns a map keyed by it. updateMessageStatus and sendUnSentMessages look
 * rows up by it and then act on the RecyclerChatActivity given to setChatFragment, so that setter
 * has to be called before either of them.
 */
package com.drametix.fragment.chatmodule.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.drametix.activity.mychatactivity.RecyclerChatActivity;
import com.drametix.fragment.chatmodule.adapter.RecyclerMessengerAdapter;
import com.drametix.fragment.chatmodule.vo.ChatMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ChatDBAdapter {
	String TAG="ChatDBAdapter";
	ChatSqliteHelper mDbHelper;
	/**
	 * getWritableDatabase returns the helper's cached database while it stays open, so the
	 * reassignments in later methods normally hand back this same handle.
	 */
	SQLiteDatabase mDB;
    RecyclerChatActivity chatFragment;

    public void setChatFragment(RecyclerChatActivity chatFragment) {
        this.chatFragment = chatFragment;
    }

    /**
     * Opening the writable database here runs ChatSqliteHelper.onCreate on first use, so the table
     * exists before any other method runs.
     */
    public ChatDBAdapter(Context context){
		this.mDbHelper=new ChatSqliteHelper( context);
		mDB=mDbHelper.getWritableDatabase();
	}




	/**
	 * Writes every field of the message into a new row and stores the returned row id on the same
	 * object. SQLiteDatabase.insert reports failure as -1 rather than throwing, and that includes
	 * a second row with an existing message_mapper, since that column is unique.
	 */
	public ChatMessage insertChatRecord(ChatMessage cloudMessage) {

		ContentValues values = new ContentValues();
		values.put(ChatSqliteHelper.TIME_MILLI, cloudMessage.getmTimeMilliSecond());
		values.put(ChatSqliteHelper.KEY_NAME, cloudMessage.getmName());
		values.put(ChatSqliteHelper.KEY_OP_NAME, cloudMessage.getmOperatorName());
		values.put(ChatSqliteHelper.FILE_TYPE, cloudMessage.getmFileType());
		// The boolean is stored as 1 or 0; getAllChatMessages turns any value above 0 back into
		// true.
		values.put(ChatSqliteHelper.SENT_RECIEVED, cloudMessage.isMine());
		values.put(ChatSqliteHelper.TIME_TF, cloudMessage.getmTimeTf());
		values.put(ChatSqliteHelper.MESSAGE, cloudMessage.getmMessage());
		values.put(ChatSqliteHelper.LOCALSTORAGEPATH, cloudMessage.getLocalimagePath());
		values.put(ChatSqliteHelper.FILEURL, cloudMessage.getImgUrl());
		values.put(ChatSqliteHelper.MESSAGESTATUS, cloudMessage.getMessagesStatus());
        values.put(ChatSqliteHelper.RANDOMTIMESTAMP, cloudMessage.getRandomNdtimeStamp());
        // A null JSON string is stored as an empty string, so rows written here never hold null in
        // this column.
        values.put(ChatSqliteHelper.JSONDATA, cloudMessage.getJsonData()!=null?cloudMessage.getJsonData():"");
		cloudMessage.setId(mDB.insert(ChatSqliteHelper.TABLE_NAME, null,
				values));
		return cloudMessage;
	}



	/**
	 * Reads all rows and returns them keyed by message_mapper. With no ORDER BY, the map follows
	 * the order SQLite returns the rows in, and the adapter uses that order for its rows.
	 */
	public LinkedHashMap<String, ChatMessage> getAllChatMessages(){
		LinkedHashMap<String, ChatMessage> chatMessages = new LinkedHashMap<String, ChatMessage>();

		Cursor cursor = mDB.rawQuery( "select * from "+ ChatSqliteHelper.TABLE_NAME, null );
		while ( cursor.moveToNext() ) {
			int id=cursor.getInt(cursor.getColumnIndex(ChatSqliteHelper.KEY_ID));
			long mTimeMilliSecond=cursor.getLong(cursor.getColumnIndex(ChatSqliteHelper.TIME_MILLI));
			String mTimeTf=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.TIME_TF));
			String mName=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.KEY_NAME));
			String mOperatorName=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.KEY_OP_NAME));
			boolean isMine =	(cursor.getInt(cursor.getColumnIndex(ChatSqliteHelper.SENT_RECIEVED))) > 0 ? true : false;
			int mFileType=cursor.getInt(cursor.getColumnIndex(ChatSqliteHelper.FILE_TYPE));
			String mMessage=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.MESSAGE));
			String localStoragePath=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.LOCALSTORAGEPATH));
			String fileUrl=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.FILEURL));
			int messageStatus=cursor.getInt(cursor.getColumnIndex(ChatSqliteHelper.MESSAGESTATUS));
		    String json=cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.JSONDATA));
            String randomMillis= cursor.getString(cursor.getColumnIndex(ChatSqliteHelper.RANDOMTIMESTAMP));
			ChatMessage cloudMessage=null;
			// Each branch creates the message for one type code. Codes 1 and 2 also decode the
			// file at localstorage, and all branches except plain text carry the JSON data.
			if(mFileType==RecyclerMessengerAdapter.CASEMESSAGE) {
				cloudMessage = new ChatMessage();
				cloudMessage.setMine(isMine);
				cloudMessage.setContent(mMessage);
				cloudMessage.setmImage(null);

			}


			if(mFileType==RecyclerMessengerAdapter.CASEIMAGEMESSAGE) {
                // A null path or a file that cannot be opened leaves the bitmap null; otherwise
                // decodeFile samples it down to no less than 100x100.
                Bitmap bitmap=null;
                if(localStoragePath!=null)
			    bitmap =decodeFile(new File(localStoragePath), 100, 100);
				cloudMessage = new ChatMessage();
				cloudMessage.setMine(isMine);
				cloudMessage.setContent(mMessage);
				cloudMessage.setmImage(bitmap);
                cloudMessage.setJsonData(json);

			} if(mFileType==RecyclerMessengerAdapter.CASEIMAGEEMPTYMESSAGE) {
                Bitmap bitmap=null;
                if(localStoragePath!=null)
			    bitmap =decodeFile(new File(localStoragePath), 100, 100);
				cloudMessage = new ChatMessage();
				cloudMessage.setMine(isMine);
				cloudMessage.setContent(mMessage);
				cloudMessage.setmImage(bitmap);
                cloudMessage.setJsonData(json);

			} if(mFileType==RecyclerMessengerAdapter.CASEFILE) {
				cloudMessage = new ChatMessage();
				cloudMessage.setMine(isMine);
				cloudMessage.setContent(mMessage);
				cloudMessage.setmImage(null);
                cloudMessage.setJsonData(json);

			} if(mFileType==RecyclerMessengerAdapter.CASEMAP) {
				cloudMessage = new ChatMessage();
				cloudMessage.setMine(isMine);
				cloudMessage.setContent(mMessage);
				cloudMessage.setmImage(null);
                cloudMessage.setJsonData(json);

			} if(mFileType==RecyclerMessengerAdapter.CASECONTACTNUMBER) {
				cloudMessage = new ChatMessage();
				cloudMessage.setMine(isMine);
				cloudMessage.setContent(mMessage);
				cloudMessage.setmImage(null);
                cloudMessage.setJsonData(json);

			}

			// Fields shared by every type are copied after the type-specific branch.
			cloudMessage.setId(id);
			cloudMessage.setmOperatorName(mOperatorName);
			cloudMessage.setmName(mName);
			cloudMessage.setmTimeMilliSecond(mTimeMilliSecond);
			cloudMessage.setmTimeTf(mTimeTf);
			cloudMessage.setmMessage(mMessage);
			cloudMessage.setmFileType(mFileType);
			cloudMessage.setMessagesStatus(messageStatus);
            cloudMessage.setRandomNdtimeStamp(randomMillis);
			// message_mapper is unique in the table, so no entry here overwrites another.
			chatMessages.put(randomMillis, cloudMessage);

		}

		return chatMessages;

	}


	/**
	 * Deletes every row whose time_millisec matches one of the given values, each bound as its own
	 * parameter. E.g. three values build "IN (?, ?, ?)" and pass the array as the bindings.
	 */
	public  void deleteRows(String[] timeMillis)
	{ mDB = mDbHelper.getWritableDatabase();
		// one bound placeholder per id
		String placeholders=TextUtils.join(", ", Collections.nCopies(timeMillis.length, "?"));
        String sql=String.format("DELETE FROM " +
                ChatSqliteHelper.TABLE_NAME + " WHERE " +
                ChatSqliteHelper.TIME_MILLI +
                " IN (%s);", placeholders);
		mDB.execSQL(sql, timeMillis);
	}
    public  void deleteRowRandomTime(String[] randomId)
    {

        String str=TextUtils.join(", ",randomId);
    }
	/**
	 * Sets the status of the row whose message_mapper equals mapper and reads that row back. It
	 * then copies the row's text and the new status onto the matching message in the activity's
	 * chatMessages, refreshes the adapter and scrolls to the last row. Any exception, such as no
	 * activity set or no map entry for the key, ends the method silently after the database
	 * update.
	 */
	public void updateMessageStatus(String mapper,int status){
try {
    mDB = mDbHelper.getWritableDatabase();
    ContentValues values = new ContentValues();

    values.put(ChatSqliteHelper.MESSAGESTATUS, status);
    String[] where = {mapper};
    mDB.update(ChatSqliteHelper.TABLE_NAME, values, "message_mapper=?", where);


    // RANDOMTIMESTAMP is the constant for message_mapper, so this selects the row the update just
    // changed, at most one since the column is unique.
    String query = "select * from " + ChatSqliteHelper.TABLE_NAME + " where " + ChatSqliteHelper.RANDOMTIMESTAMP + "=?";
    Cursor c = mDB.rawQuery(query, where);

    while (c.moveToNext()) {
        int id = c.getInt(c.getColumnIndex(ChatSqliteHelper.KEY_ID));
        int mTimeMilliSecond = c.getInt(c.getColumnIndex(ChatSqliteHelper.TIME_MILLI));
        String mTimeTf = c.getString(c.getColumnIndex(ChatSqliteHelper.TIME_TF));
        String mName = c.getString(c.getColumnIndex(ChatSqliteHelper.KEY_NAME));
        String mOperatorName = c.getString(c.getColumnIndex(ChatSqliteHelper.KEY_OP_NAME));
        int isMine = (c.getInt(c.getColumnIndex(ChatSqliteHelper.SENT_RECIEVED)));
        int mFileType = c.getInt(c.getColumnIndex(ChatSqliteHelper.FILE_TYPE));
        String mMessage = c.getString(c.getColumnIndex(ChatSqliteHelper.MESSAGE));
        String localStoragePath = c.getString(c.getColumnIndex(ChatSqliteHelper.LOCALSTORAGEPATH));
        String fileUrl = c.getString(c.getColumnIndex(ChatSqliteHelper.FILEURL));
        String json = c.getString(c.getColumnIndex(ChatSqliteHelper.JSONDATA));
        String randomMillis = c.getString(c.getColumnIndex(ChatSqliteHelper.RANDOMTIMESTAMP));
        ChatMessage chatMessage = chatFragment.chatMessages.get(randomMillis);
        chatMessage.setmMessage(mMessage);
        chatMessage.setContent(mMessage);
        chatMessage.setMessagesStatus(status);
        // Putting a value back under an existing key keeps that key's place in a LinkedHashMap, so
        // the message's row position does not change.
        chatFragment.chatMessages.put(randomMillis, chatMessage);
        chatFragment.mAdapter.notifyDataSetChanged();
        // size()-1 is the last adapter position, the newest message in map order.
        chatFragment.recyclerView.smoothScrollToPosition(chatFragment.chatMessages.size() - 1);

    }
} catch (Exception e1) {
}

    }

	/**
	 * Writes only the new status; no activity or adapter is touched, so it works without
	 * setChatFragment.
	 */
	public void updateMessageStatusRawQuery(String mapper,int status)
	{
		mDB = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(ChatSqliteHelper.MESSAGESTATUS, status);
		String [] where={mapper};
		mDB.update(ChatSqliteHelper.TABLE_NAME, values,"message_mapper=?",where );

	}

	/**
	 * Hands each row with status 0 back to chatFragment.fetchChatData together with its
	 * message_mapper. Text rows pass the message, image rows pass the local path as both first and
	 * second argument, and map and contact rows pass their JSON data. Rows with other type codes
	 * are passed over.
	 */
	public void sendUnSentMessages() {
		mDB = mDbHelper.getWritableDatabase();
		Cursor c = mDB.rawQuery( "select * from "+ChatSqliteHelper.TABLE_NAME+ " where "+ChatSqliteHelper.MESSAGESTATUS+" = 0", null );

		while ( c.moveToNext() ) {
			int id=c.getInt(c.getColumnIndex(ChatSqliteHelper.KEY_ID));
			int mTimeMilliSecond=c.getInt(c.getColumnIndex(ChatSqliteHelper.TIME_MILLI));
			String mTimeTf=c.getString(c.getColumnIndex(ChatSqliteHelper.TIME_TF));
			String mName=c.getString(c.getColumnIndex(ChatSqliteHelper.KEY_NAME));
			String mOperatorName=c.getString(c.getColumnIndex(ChatSqliteHelper.KEY_OP_NAME));
			int isMine =	(c.getInt(c.getColumnIndex(ChatSqliteHelper.SENT_RECIEVED)));
			int mFileType=c.getInt(c.getColumnIndex(ChatSqliteHelper.FILE_TYPE));
			String mMessage=c.getString(c.getColumnIndex(ChatSqliteHelper.MESSAGE));
			String localStoragePath=c.getString(c.getColumnIndex(ChatSqliteHelper.LOCALSTORAGEPATH));
			String fileUrl=c.getString(c.getColumnIndex(ChatSqliteHelper.FILEURL));
			String json=c.getString(c.getColumnIndex(ChatSqliteHelper.JSONDATA));
			String randomMillis= c.getString(c.getColumnIndex(ChatSqliteHelper.RANDOMTIMESTAMP));

			if(mFileType==RecyclerMessengerAdapter.CASEMESSAGE) {

                chatFragment.fetchChatData(mMessage, null, randomMillis, mFileType);
			} if(mFileType==RecyclerMessengerAdapter.CASEIMAGEMESSAGE) {

                chatFragment.fetchChatData(localStoragePath, localStoragePath, randomMillis, mFileType);
			}
			if(mFileType==RecyclerMessengerAdapter.CASEMAP) {
				String content = c.getString(c.getColumnIndex(ChatSqliteHelper.JSONDATA));
                chatFragment.fetchChatData( content, null, randomMillis, mFileType);

			}
			if(mFileType==RecyclerMessengerAdapter.CASECONTACTNUMBER) {
				String content = c.getString(c.getColumnIndex(ChatSqliteHelper.JSONDATA));
                chatFragment.fetchChatData( content, null, randomMillis, mFileType);

			}
		}
	}



	/**
	 * Removing the table's sqlite_sequence entry as well as its rows makes the AUTOINCREMENT id
	 * start again at 1 on the next insert.
	 */
	public void clearDB() {

		mDB = mDbHelper.getWritableDatabase();
		mDB.execSQL("delete from "+ ChatSqliteHelper.TABLE_NAME);
		mDB.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" +ChatSqliteHelper.TABLE_NAME+"'");
	}

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with the
     * largest power-of-two inSampleSize that keeps both sides at least WIDTH and HEIGHT. E.g.
     * 1000x800 with 100x100 doubles scale to 2, 4 and 8, then stops because 1000/8/2 is 62, giving
     * about 125x100. A missing file returns null.
     */
    public static  Bitmap decodeFile(File f, int WIDTH, int HEIGHT){
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            int scale = 1;
            // If the bounds pass fails, outWidth and outHeight are -1, so the loop does not run
            // and scale stays 1.
            while (o.outWidth / scale / 2 >= WIDTH && o.outHeight / scale / 2 >= HEIGHT) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {}

        return null;
    }
    /**
     * True when a row already carries this message_mapper; the unique constraint keeps the count
     * at 0 or 1.
     */
    public boolean checkRandomTimeData(String mapper){
        String query = "select * from " + ChatSqliteHelper.TABLE_NAME + " where " + ChatSqliteHelper.RANDOMTIMESTAMP + "=?";

       Cursor cursor = mDB.rawQuery(query, new String[]{mapper}) ;

       return cursor.getCount() > 0 ? true : false;
    }

}
