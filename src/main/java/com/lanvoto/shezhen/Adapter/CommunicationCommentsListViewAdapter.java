/*
 * Adapts one record's reply list into single-line rows of "nickname: note". addItem appends a
 * reply and refreshes the rows at once.
 */
package com.lanvoto.shezhen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvoto.shezhen.Bean.CommunicationEntityAll;

import java.util.ArrayList;

/**
 * 一条记录下的评论列表，每行“昵称: 评论”
 */
public class CommunicationCommentsListViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<CommunicationEntityAll.replyList> replyList;

    public CommunicationCommentsListViewAdapter(Context context, LayoutInflater inflater, ArrayList<CommunicationEntityAll.replyList> replyList) {
        this.mInflater = inflater;
        // The list is kept by reference, not copied, so addItem also grows the caller's list, for
        // example a record's replyList.
        this.replyList = replyList;
    }

    /**
     * 追加一条评论并刷新
     */
    public void addItem(String nickname, String note) {
        CommunicationEntityAll.replyList reply = new CommunicationEntityAll.replyList();
        reply.nickName = nickname;
        reply.note = note;
        // Appends at the end, so the new reply shows as the last row.
        replyList.add(reply);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1 has a TextView as its root, which the cast in the next line
            // depends on. Null fields print as "null" because of string concatenation.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(replyList.get(position).nickName + ": " + replyList.get(position).note);
        return convertView;
    }
}
