/*
 * Shows a list of AppInfo entries in a ListView. Each row is inflated from CellLayout and filled
 * with the app's name, its status text and an icon drawable obtained from WS.getImage for the
 * entry's AppIcon value.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.AppInfo;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;

public class UserAppsListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AppInfo> Apps = new ArrayList<AppInfo>();
	private WebService WS;
	private int CellLayout = R.layout.user_apps_item_view;
	
	/**
	 * Keeps the caller's list reference, not a copy, so later changes to that list show up after
	 * the adapter is notified.
	 */
	public UserAppsListViewAdapter(Context c, ArrayList<AppInfo> a) {
		mContext = c;
		Apps = a;
		WS = new WebService();
	}

	/**
	 * Affects only rows inflated after this call, since getView reads CellLayout each time.
	 */
	public void setGridCellLayout(int layout) {
		CellLayout = layout;
	}
	
	public int getCount() {
		return Apps.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(CellLayout, null);
		
		AppInfo item = Apps.get(position);
		
		// App Name
		TextView txtAppName = (TextView) v.findViewById(R.id.txtAppName);
		
		// App Status
    	TextView txtAppStatus = (TextView) v.findViewById(R.id.txtAppStatus);
    
    	ImageView imgAppIcon = (ImageView) v.findViewById(R.id.imgAppIcon);
    	
		txtAppName.setText(item.Name);
		txtAppStatus.setText(item.Status);
		// The icon is fetched through WS on every getView call for this row.
		imgAppIcon.setImageDrawable(WS.getImage(item.AppIcon));
		
		return v;
	}
	
}
