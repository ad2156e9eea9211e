package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.UserNotification;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;

/**
 * Lists notifications in the colors set through the setters. Each color defaults to 0, which is
 * fully transparent.
 */
public class UserNotificationsListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserNotification> Notifications = new ArrayList<UserNotification>();
	private WebService WS;
	private int CellLayout = R.layout.user_notifications_item_view;
	
	private int PanelColor = 0;
	private int TitleColor = 0;
	private int TextColor = 0;
	
	public UserNotificationsListViewAdapter(Context c, ArrayList<UserNotification> a) {
		mContext = c;
		Notifications = a;
		WS = new WebService();
	}

	public int getPanelColor() {
		return PanelColor;
	}

	public void setPanelColor(int panelColor) {
		PanelColor = panelColor;
	}

	public int getTitleColor() {
		return TitleColor;
	}

	public void setTitleColor(int titleColor) {
		TitleColor = titleColor;
	}

	public int getTextColor() {
		return TextColor;
	}

	public void setTextColor(int textColor) {
		TextColor = textColor;
	}

	public void setGridCellLayout(int layout) {
		CellLayout = layout;
	}
	
	public int getCount() {
		return Notifications.size();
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
		
		UserNotification item = Notifications.get(position);
		
		// Notification Message
		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		
		// Notification date
    	TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
    	TextView txtRead = (TextView) v.findViewById(R.id.txtRead);
    	ImageView imgURL = (ImageView) v.findViewById(R.id.imgURL);
    	
    	LinearLayout lytNotificationItem = (LinearLayout) v.findViewById(R.id.lytNotificationItem);
    	
    	// The title color is used for the message and the read marker; the text color is used for
    	// the date.
    	txtMessage.setTextColor(TitleColor);
    	txtDate.setTextColor(TextColor);
    	txtRead.setTextColor(TitleColor);
    	lytNotificationItem.setBackgroundColor(PanelColor);
    	
		txtMessage.setText(item.Message);
		txtDate.setText(item.InsertDate);
		
		// Link must not be null. An empty link hides the link image.
		if(item.Link.equals(""))
			imgURL.setVisibility(View.GONE);
		
		// Read may be null. Only "r" clears the read marker; any other value keeps the layout's
		// text.
		if(item.Read != null) {
			if(item.Read.equals("r"))
				txtRead.setText("");
		}
		
		return v;
	}
	
}
