/*
 * Binds a list of BbnlDocs to RecyclerView rows. Each row shows a document type label with its
 * approved, pending and maximum counts, an attach icon and a submit button, plus a rounded image
 * preview when the item has an image URL. onCreateViewHolder stores the Context and sets up the
 * image loader and display options that onBindViewHolder uses later, so binding relies on at least
 * one holder having been created first. Taps on the icon or the button go back to the host through
 * OnAttachIconClickedListener, which receives the row position as a string, a source tag and a
 * document type.
 */
package com.drametix.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drametix.R;
import com.drametix.customViews.CustomFontTextView;
import com.drametix.retrofit.model.BbnlDocs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class UploadPendingDocumentsAdapter extends RecyclerView.Adapter<UploadPendingDocumentsAdapter.ViewHolder>{
    /**
     * May be null; the attach icon's handler checks for null before calling it.
     */
    private final OnAttachIconClickedListener mListener;
    /**
     * The caller's list is stored as given, so the row count and row contents follow whatever that
     * list holds when the RecyclerView asks for them.
     */
    private final ArrayList<BbnlDocs> docsList;
    /**
     * Taken from the parent in onCreateViewHolder and used later for the Toast in the attach
     * handler.
     */
    private Context context;
    private String TAG="UploadPendingDocAdapter";
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Display labels indexed by type key: index 0 is for "addProof", 1 for "idProof" and 2 for
     * "photo".
     */
    String[] proofs = new String[]{"Address Proof","Id Proof","Photo"};
    String notUploaded="Not Uploaded";

    public UploadPendingDocumentsAdapter(ArrayList<BbnlDocs> docsList, OnAttachIconClickedListener listener) {
        this.docsList=docsList;
        this.mListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context=parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.upload_pending_docs_list_item,parent,false);

        // Image Loader...
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // RoundedBitmapDisplayer(40) draws loaded images with 40-pixel rounded corners.
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(40))
                .build();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null or empty URL hides the preview layout, which a recycled view may still show.
        String imgUrl=docsList.get(position).getImageUrl();
        if(notUploaded.equals("Not Uploaded")) {
            // If the type matches none of the three keys, docType stays empty and the label begins
            // with the newline. For type "idProof", approved "1", unapproved "0" and max 2, the
            // label reads "Id Proof", then "(Approved 1 Pending 0 Max 2)" on the next line.
            String docType="";
            if (docsList.get(position).getType().equals("addProof")) {
                docType=proofs[0];
            }
            else if (docsList.get(position).getType().equals("idProof")) {
                docType=proofs[1];
            }
            else if (docsList.get(position).getType().equals("photo")) {
                docType=proofs[2];
            }
            holder.documentName.setText(docType+"\n(Approved "+ docsList.get(position).getApproved()+" Pending "+ docsList.get(position).getUnapproved()+" Max "+ docsList.get(position).getMax()+")");
        }
        else {
            String docType="";
            if (docsList.get(position).getType().equals("addProof")) {
                docType=proofs[0];
            }
            else if (docsList.get(position).getType().equals("idProof")) {
                docType=proofs[1];
            }
            else if (docsList.get(position).getType().equals("photo")) {
                docType=proofs[2];
            }
            holder.documentName.setText(docType+" (Submitted)");
            holder.attachmentIcon_imgView.setVisibility(View.GONE);
        }


        // Both null and the empty string count as having no image.
        if (imgUrl != null && !imgUrl.equals("")) {
            Uri uri=Uri.parse(imgUrl);
            holder.uploaded_doc_layout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imgUrl, holder.documentImage_iv, displayOptions);

        }
        else
            holder.uploaded_doc_layout.setVisibility(View.GONE);


        // A new click listener is set on every bind and captures the position passed to that bind.
        holder.attachmentIcon_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notUploaded.equals("Not Uploaded")) {
                    if (mListener != null) {
                        // The attach callback fires only while free slots remain. With max 3,
                        // approved "1" and unapproved "1", 3 > 2, so the callback fires; with
                        // unapproved "2" it does not. Approved and unapproved must be numeric
                        // strings or Integer.parseInt throws.
                        if(docsList.get(position).getMax()>(Integer.parseInt(docsList.get(position).getApproved())+Integer.parseInt(docsList.get(position).getUnapproved()))){
                            // Empty fromWhere and docType strings tell the listener that the tap
                            // came from the attach icon, not the submit button.
                            mListener.onAttachmentIconClick(String.valueOf(position), "", "");
                        }
                    }
                }
                else{
                    Toast.makeText(context, "Document exists!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // The submit button passes the tag "submit_button" and the raw type key ("addProof",
        // "idProof" or "photo"), not the display label.
        holder.submit_proof_tv.setOnClickListener(new View.OnClickListener() {
            public String docType;
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if(docsList.get(position).getType().equals("addProof")){
                        docType="addProof";
                    }
                    else  if(docsList.get(position).getType().equals("idProof")){
                        docType="idProof";
                    }
                    else  if(docsList.get(position).getType().equals("photo")){
                        docType="photo";
                    }
                }
                mListener.onAttachmentIconClick(String.valueOf(position), "submit_button", docType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the number of rows.
        return docsList.size();
    }


    /**
     * Looks up the row's child views once, when the holder is created, so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView documentName;
        private final ImageView attachmentIcon_imgView;
        private final CustomFontTextView submit_proof_tv;
        private final ImageView documentImage_iv;
        private final RelativeLayout uploaded_doc_layout;


        public ViewHolder(View view) {
            super(view);
            documentName = (TextView)view.findViewById(R.id.document_name_tv);
            attachmentIcon_imgView = (ImageView)view.findViewById(R.id.attachment_icon_iv);
            submit_proof_tv = (CustomFontTextView)view.findViewById(R.id.submit_proof_tv);
            documentImage_iv=(ImageView)view.findViewById(R.id.doc_image_iv);
            uploaded_doc_layout=(RelativeLayout)view.findViewById(R.id.selected_doc_rl);
        }
 }


    /**
     * Callback for row taps: position is the adapter index as a string, fromWhere is "" for the
     * attach icon or "submit_button", and docType is "" or the document type key.
     */
    public interface OnAttachIconClickedListener {
        void onAttachmentIconClick(String position, String fromWhere, String docType);
    }

}
