package com.drametix.fragment.chatmodule.vo;

import com.drametix.retrofit.model.ProfileUpdateStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of /ticketChatInput/; only its status is read (err_msg "success" = stored).
 */
public class ChatHelper {
    /**
     * Only this field is mapped; Gson ignores the answer's other keys.
     */
    @SerializedName("status")
    @Expose
    private ProfileUpdateStatus status;

    public ProfileUpdateStatus getStatus() {
        return status;
    }
}
