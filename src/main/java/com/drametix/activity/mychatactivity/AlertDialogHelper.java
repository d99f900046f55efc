package com.drametix.activity.mychatactivity;

/**
 * The chat's confirm dialogs report their buttons here, with the "from" code of the dialog
 * (RecyclerChatActivity: 1 = delete the selected messages, 2 = leave the multi-select mode).
 */
public class AlertDialogHelper {

    public interface AlertDialogListener {
        void onPositiveClick(int from);

        void onNegativeClick(int from);

        void onNeutralClick(int from);
    }
}
