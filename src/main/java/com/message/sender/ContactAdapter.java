/*
 * Shows call-log entries in a RecyclerView, one contact_item row each, with the number, the date
 * with duration in seconds, and an icon chosen by call type. onCreateViewHolder inflates rows,
 * onBindViewHolder fills them from contactList by position, and a tap on a row passes that row's
 * number to the listener given at construction.
 */
package com.message.sender;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyHolder> {

    private Context context;
    private List<Contact> contactList;
    private ContactSelectListener contactSelectListener;

    public ContactAdapter(Context ct, List<Contact> contactList, ContactSelectListener listener) {
        context = ct;
        this.contactList = contactList;
        contactSelectListener = listener;
    }

    @NonNull
    @Override
    public ContactAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.contact_item, parent, false);
        return new ContactAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ContactAdapter.MyHolder holder, int position) {
        Contact contact = contactList.get(position);

        holder.mContact.setText(contact.getNumber());
        // The duration is shown raw as seconds: a date text X with duration "45" becomes "X ( 45 s
        // )".
        holder.mDate.setText(contact.getDate() + " ( " + contact.getDuration() + " s )");

        // Matches the exact upper-case strings; any other value sets no icon in this call.
        switch (contact.getCallType()) {
            case "OUTGOING":
                holder.mContactType.setImageResource(R.drawable.ic_call_made_black_24dp);
                break;

            case "INCOMING":
                holder.mContactType.setImageResource(R.drawable.ic_call_received_black_24dp);
                break;

            case "MISSED":
                holder.mContactType.setImageResource(R.drawable.ic_call_missed_black_24dp);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public interface ContactSelectListener {
        void onContactClicked(String number);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mRoot)
        LinearLayout mRoot;
        @BindView(R.id.mContactType)
        ImageView mContactType;
        @BindView(R.id.mContact)
        TextView mContact;
        @BindView(R.id.mDate)
        TextView mDate;

        public MyHolder(View itemView) {
            super(itemView);
            // Binding must run before the click listener is attached, since it is what fills
            // mRoot.
            ButterKnife.bind(this, itemView);


            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a recycled holder reports the row it
                    // shows now, not the one it was first bound to.
                    contactSelectListener.onContactClicked(contactList.get(getAdapterPosition()).getNumber());
                }
            });
        }
    }
}
