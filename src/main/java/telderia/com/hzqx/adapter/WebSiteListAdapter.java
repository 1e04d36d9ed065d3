/*
 * Lists a category's websites in the platform two-line row, with the name in text1 and the address
 * in text2. Tapping a row sends an ACTION_VIEW intent for the address, and the system hands it to
 * an app that handles the URI's scheme.
 */
package telderia.com.hzqx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telderia.com.hzqx.bean.WebsiteListInfo;

/**
 * The websites of one category: a row shows the site's name and address, and a tap opens the
 * address in the browser.
 */
public class WebSiteListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<WebsiteListInfo> data = new ArrayList<>();

    public WebSiteListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list with the caller's, unchecked; pass an empty list rather than null, because
     * getCount reads the size unguarded.
     */
    public void setItems(ArrayList<WebsiteListInfo> items) {
        this.data = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is not reused, so the texts and click
        // listener always belong to this position.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        final WebsiteListInfo item = data.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getUrl());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address must carry a scheme such as http for an app to resolve the intent;
                // if no app matches, startActivity throws ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            }
        });
        return view;
    }
}
