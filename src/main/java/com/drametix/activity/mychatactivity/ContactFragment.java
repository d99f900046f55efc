package com.drametix.activity.mychatactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drametix.R;

/**
 * Shows a phone contact in the chat's content frame. With "booleanForView" true it is the confirm
 * form for a contact just picked from the address book: Send hands the contact to
 * RecyclerChatActivity.sendContactNumber and goes back to the chat. With false it only shows a
 * contact that was sent or received in the chat.
 */
public class ContactFragment extends Fragment {

    private RecyclerChatActivity chatFragment;
    private RecyclerChatActivity.PhoneContact contact;
    private boolean confirmForm;
    private String ticketId;

    public void setChatFragment(RecyclerChatActivity chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        contact = args.getParcelable("contactobject");
        confirmForm = args.getBoolean("booleanForView", false);
        ticketId = args.getString("ticketId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_helper_contact, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.chat_helper_contact_title);
        TextView ticketText = (TextView) view.findViewById(R.id.chat_helper_contact_ticket);
        TextView nameText = (TextView) view.findViewById(R.id.chat_helper_contact_name);
        TextView numbersText = (TextView) view.findViewById(R.id.chat_helper_contact_numbers);
        Button cancelButton = (Button) view.findViewById(R.id.chat_helper_contact_cancel);
        Button sendButton = (Button) view.findViewById(R.id.chat_helper_contact_send);

        nameText.setText(contact.getContactName());
        numbersText.setText(TextUtils.join("\n", contact.getPhoneNumbers()));
        if (!TextUtils.isEmpty(ticketId)) {
            ticketText.setText("Ticket Id: " + ticketId);
            ticketText.setVisibility(View.VISIBLE);
        }

        if (confirmForm) {
            titleText.setText("Send this contact?");
            sendButton.setVisibility(View.VISIBLE);
            cancelButton.setText("Cancel");
        } else {
            titleText.setText("Contact");
            sendButton.setVisibility(View.GONE);
            cancelButton.setText("Close");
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
                chatFragment.sendContactNumber(contact);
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
