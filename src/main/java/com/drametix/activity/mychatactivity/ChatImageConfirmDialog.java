package com.drametix.activity.mychatactivity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;

import java.io.File;

/**
 * Shows an image full size in the chat's content frame. With "value" false it is the confirm step
 * for an image just picked from the gallery: Send passes its file path to
 * RecyclerChatActivity.sendConfirmedImage and goes back to the chat. With "value" true it only
 * shows an image of a chat message. Cancel (Close) goes back to the chat.
 */
public class ChatImageConfirmDialog extends Fragment {

    private RecyclerChatActivity chatFragment;
    private String imageUri;
    private String path;
    private boolean viewOnly;
    private String ticketId;

    public void setChatFragment(RecyclerChatActivity chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        imageUri = args.getString("imageUri");
        path = args.getString("path");
        viewOnly = args.getBoolean("value", false);
        ticketId = args.getString("ticketId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_helper_image_confirm, container, false);
        TextView ticketText = (TextView) view.findViewById(R.id.chat_helper_image_ticket);
        ImageView imageView = (ImageView) view.findViewById(R.id.chat_helper_image_view);
        Button cancelButton = (Button) view.findViewById(R.id.chat_helper_image_cancel);
        Button sendButton = (Button) view.findViewById(R.id.chat_helper_image_send);

        if (!TextUtils.isEmpty(ticketId)) {
            ticketText.setText("Ticket Id: " + ticketId);
            ticketText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            int size = getResources().getDisplayMetrics().widthPixels;
            imageView.setImageBitmap(RecyclerChatActivity.decodeFile(new File(path), size, size));
        } else {
            imageView.setImageURI(Uri.parse(imageUri));
        }

        if (viewOnly) {
            sendButton.setVisibility(View.GONE);
            cancelButton.setText("Close");
        } else {
            sendButton.setVisibility(View.VISIBLE);
            cancelButton.setText("Cancel");
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    chatFragment.sendConfirmedImage(path);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Image could not be sent: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                close();
            }
        });
        return view;
    }

    private void close() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }
}
