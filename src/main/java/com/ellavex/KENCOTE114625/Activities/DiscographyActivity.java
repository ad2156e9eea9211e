/*
 * Shows a discography screen in one of two modes. With no album in the launch extras, it loads
 * artist, album and track records from a web service in a background task and lists albums.
 * Tapping an album starts a new instance of this activity, carrying that album and its matching
 * tracks, which lists tracks instead. Tapping a track plays it from a local cache file, first
 * downloading it with a second background task when the file is missing or shorter than expected.
 * Playback and download state lives in shared fields and in the adapter's per-row values, and
 * pausing stops playback and cancels any download.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.DiscographyListViewAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.Album;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Song;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DiscographyActivity extends ActivityWMenu implements View.OnClickListener {

	private WebService WS;
	private Ads myAd;
	private Theme theme;
	private DialogProgress progress;
	private Context mContext;

	private LinearLayout lytDiscoTop;
	private LinearLayout lytRoot;
	private ImageView imgHome;
	private ImageView imgShare;
	
	private ImageView imgDisco;
	private TextView txtName;
	private TextView txtDate;
	private TextView txtDescription;

	private ListView lstDisco;

	/**
	 * Filled field by field by RunWebServiceTask. In track mode, album comes from the launch
	 * extras instead.
	 */
	private Artist artist;
	private Album album;
	private Song song;
	/**
	 * Albums keeps the service's record order. Songs holds every track in album mode, but only the
	 * chosen album's tracks in track mode.
	 */
	private ArrayList<Album> Albums = new ArrayList<Album>();
	private ArrayList<Song> Songs = new ArrayList<Song>();

	/**
	 * Raw module records, looked up by the keys in mapSorting, which fixes the order they are
	 * processed in.
	 */
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	private ArrayList<String> mapSorting = new ArrayList<String>();

	private DiscographyListViewAdapter dlva;
	/**
	 * "Albums" or "Songs". It selects which list is shown and what a row tap does.
	 */
	private String type = "Albums";
	private String AppModuleID;
	
	private MediaPlayer mPlayer;
	private boolean playing = false;
	/**
	 * SongID of the last started track. playSong compares it to tell a tap that stops the playing
	 * track from one that switches tracks.
	 */
	private String CurrentSong = "";
	
	/**
	 * Position and row of the earlier tap. stopSong uses them to reset that row's icon and text.
	 */
	private int PreviousPosition;
	private int CurrentPosition;
	
	private ImageView imgTrack;
	private TextView txtTrackDescription;
	private ProgressBar prgTrackPlay;
	private ProgressBar prgTrackDownload;
	private View PreviousView;
	private View CurrentView;
	
	/**
	 * True while a download runs. Row taps are refused and onPause cancels the task while it is
	 * set.
	 */
	private boolean downloading = false;
	private AsyncTask downloadSong;
	private String ModuleName;
	private boolean StopDownload = false;

	/**
	 * Streams song.SoundLink into song.SoundCachePath in 1024-byte chunks, publishing progress
	 * after each chunk so the row's bar advances.
	 */
	private class RunDownloadSongTask extends AsyncTask<Void, Void, Boolean>{
		int FileLen = 0;
		int CurrentLen = 0;
		BufferedOutputStream bout;
		FileOutputStream fos;
		@Override
		protected void onCancelled() {
			// Removes the partly written cache file when the task is cancelled from onPause.
			WS.removeCacheFile(song.SoundCachePath);
			super.onCancelled();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			File file = new File(song.SoundCachePath);
			Boolean b = true;
			HttpURLConnection con = null;
			InputStream is = null;
			try {
				URL url = new URL(song.SoundLink);
				con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.setDoOutput(true);
				con.connect();
				// The content length becomes the bar's maximum and CurrentLen counts bytes read.
				// For example, with 2048 bytes, two full 1024-byte reads bring the bar to full.
				FileLen = con.getContentLength();            
				prgTrackPlay.setMax(FileLen);
				prgTrackPlay.setProgress(0);
				CurrentLen = 0;
				is = con.getInputStream();
				fos=new FileOutputStream(file);
				bout = new BufferedOutputStream(fos,1024);
				byte[] data=new byte[1024];
				int x = 0;
				// read returns -1 at end of stream, which ends the loop. Each pass writes only the
				// x bytes actually read.
				while((x = is.read(data,0,1024)) >= 0){
					bout.write(data,0,x);
					CurrentLen += x;
					publishProgress();
				}
				fos.flush();
				bout.flush();
				fos.close();
				bout.close();
				is.close();
			}
			catch (MalformedURLException ex) {
				Log.d("EllaVex", "RunDownloadSongTask->MalformedURLException: " + ex.getMessage());
				b = false;
			}
			catch (IOException ex) {
				Log.d("EllaVex", "RunDownloadSongTask->IOException: " + ex.getMessage());
				// Closes whatever was opened before the failure. Errors from closing are ignored
				// because the result is already false.
				try { if (is != null) is.close(); if (fos != null) fos.close(); } catch (IOException e) {}
				if (con != null) con.disconnect();
				b = false;
			}
			
			return b;
		}
		
		@Override
		protected void onProgressUpdate(Void... progress) {
			prgTrackPlay.setProgress(CurrentLen);
	        super.onProgressUpdate(progress);
	    }

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. On success, playSong is called again and now takes its play
			// branch, because Downloaded is 1 and playing was false when the download began.
			downloading = false;
			if(result){
				song.Downloaded = 1;
				playSong();
			} else {
				song.Downloaded = 0;
				failedDownload();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the module's records and sorts them by their Type field into artist, Albums and
	 * Songs.
	 */
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
			theme.setShowShare(true);
			
			mMap = WS.getModuleInfo(WebService.ModuleName.DISCOGRAPHY, AppModuleID);
			mapSorting = WS.getMapSorting();

			for(int Index = 0; Index < mapSorting.size(); Index++){
				HashMap<String, String> val = mMap.get(mapSorting.get(Index));

				String Type = val.get("Type");
				if(Type.equals("Artist")){
					artist.Name = val.get("Name");
					artist.Bio = val.get("Bio");
					artist.Image = WS.getImage(val.get("Image"));
				}
				else if(Type.equals("Album")){
					Album album = new Album();
					album.Name = val.get("Name");
					album.Date = val.get("Date");
					album.Description = val.get("Description");
					album.AlbumID = val.get("AlbumID");
					album.ImageDrawable = WS.getImage(val.get("CoverImage"));
					album.ImageURL = val.get("CoverImage");
					Albums.add(album);
				}
				else if(Type.equals("Track")){
					Song song = new Song();
					song.SongID =  val.get("TrackID");
					song.Name = val.get("Name");
					song.SoundLink = val.get("SoundLink");
					song.OrigName = val.get("OrigName");
					song.AlbumID = val.get("AlbumID");
					song.Lyrics = val.get("Lyrics");
					// Expected byte size. playSong compares it with the cached file's length to
					// decide whether the download is complete.
					song.FileLen = Long.valueOf(val.get("FileLen"));
					song.PurchaseURL = val.get("PurchaseURL");
					// A non-empty purchase link sets ShowBuyImage to 1 for that track.
					if(!song.PurchaseURL.equals("")){
						song.ShowBuyImage = 1;
					}
					Songs.add(song);
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// AddArtistInfo must run before setUpTheme because it looks up the text views that
			// setUpTheme colours. AddAlbums must also run after theme exists, because it reads
			// theme colours.
			progress.dismiss();
			AddArtistInfo();
			AddAlbums();
			setUpTheme();
			theme.applyTheme();
			lytRoot.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onPause() {
		// Stops audio and resets the playing row through stopSong, so nothing plays while the
		// activity is paused.
		if((mPlayer != null)&&(mPlayer.isPlaying())){
			mPlayer.stop();
			playing = false;
			stopSong();
		}
		if(downloading){
			downloading = false;
			downloadSong.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// In track mode, clears every row's status text, icon and progress flag, so rows show the
		// play icon again after returning.
		if(!type.equals("Albums")){
			Iterator<Song> i = Songs.iterator();
			while(i.hasNext()){
				Song s = i.next();
				s.txtTrackDescription = "";
				s.imgTrack = R.drawable.play;
				s.ShowProgress = 0;
			}
			dlva.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discography_view);		
		this.mContext = this;

		artist = new Artist();
		album = new Album();
		Bundle b = getIntent().getExtras();
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");
		// Whether this extra is present decides the mode. An album means the previous instance
		// sent its tracks, so the list shows songs.
		album = b.getParcelable("Album");
		//if we are coming from the view call then we get the songs from the previous activity
		if(album != null){
			Songs = b.getParcelableArrayList("Songs");
			type = "Songs";
		}

		lytDiscoTop = (LinearLayout)findViewById(R.id.lytDiscoTop);
		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		// Kept hidden until the data is shown and the theme applied.
		lytRoot.setVisibility(View.INVISIBLE);

		imgHome = (ImageView)findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		
		imgShare = (ImageView)findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);

		lstDisco = (ListView)findViewById(R.id.lstDisco);
		lstDisco.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Album mode: collects the tracks whose AlbumID matches the tapped album and opens
				// a new instance in track mode with them.
				if(type.equals("Albums")){
					Album album = Albums.get(position);
					Bundle b = new Bundle();
					ArrayList<Song> sendSongs = new ArrayList<Song>();
					Iterator<Song> i = Songs.iterator();
					while(i.hasNext()){
						Song s = i.next();
						if(s.AlbumID.equals(album.AlbumID)){
							sendSongs.add(s);
						}
					}

					Intent intent = new Intent(mContext, DiscographyActivity.class);
					b.putParcelable("Album", album);
					b.putParcelableArrayList("Songs", sendSongs);
					b.putString("AppModuleID", AppModuleID);
					b.putString("ModuleName", ModuleName);
					intent.putExtras(b);
					startActivity(intent);
				}else{
					// Track mode: taps are refused with a toast during a download. Otherwise the
					// current position and view shift to previous, so stopSong can reset the row
					// that was playing.
					if(downloading){
						Toast toast = Toast.makeText(getApplicationContext(), "Downloading song please wait...", Toast.LENGTH_LONG);
						toast.show();
					}else{
						PreviousPosition = CurrentPosition;
						CurrentPosition = position;
						PreviousView = CurrentView;
						CurrentView = v;
						song = Songs.get(position);
						playSong();
					}
				}
			}
		});

		myAd = new Ads(lytRoot);
		WS = new WebService();
		
		if (album == null) {	
			progress = new DialogProgress(this);
			progress.show();
			// Load the module data in the background
			new RunWebServiceTask().execute();
		}	
		else {
			// Track mode needs no network load because the data arrived in the extras. It uses the
			// same build order as RunWebServiceTask.onPostExecute.
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
			theme.setShowShare(true);
			
			AddAlbumInfo();
			AddTracks();
			setUpTheme();
			theme.applyTheme();
			lytRoot.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Requires txtName, txtDate and txtDescription to be set first by AddArtistInfo or
	 * AddAlbumInfo.
	 */
	private void setUpTheme(){
		lytDiscoTop.setBackgroundColor(theme.getTitlePanelColor());
		txtName.setTextColor(theme.getTitleTextColor());
		txtDate.setTextColor(theme.getTextColor());
		txtDescription.setTextColor(theme.getTextColor());
	}
	
	/**
	 * Resets the previous row, both in the adapter and directly in its view, then releases the
	 * player. It does nothing when no earlier row exists.
	 */
	private void stopSong(){
		if(PreviousView != null){
			imgTrack = (ImageView)PreviousView.findViewById(R.id.imgTrack);
			txtTrackDescription = (TextView)PreviousView.findViewById(R.id.txtTrackDescription);
	        dlva.setSongValues(PreviousPosition, "", R.drawable.play, (byte)0);
	        dlva.notifyDataSetChanged();
			imgTrack.setImageResource(R.drawable.play);
			txtTrackDescription.setText("");
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			playing = false;
		}
	}
	
	/**
	 * Toggles playback. Tapping the playing track A again stops it, because CurrentSong equals A.
	 * Tapping B while A plays stops A, then recurses with playing false, so B plays or downloads.
	 */
	private void playSong(){
		// The cache path is computed from SoundLink on first use and then kept on the song.
		if(song.SoundCachePath.equals("")){
			song.SoundCachePath = WS.getDiscographyAudioCachePath(song.SoundLink);
		}
		//check if the cache file exists or if we have the file downloaded
		if((WS.isCacheFile(song.SoundCachePath))&&(WS.fileLength(song.SoundCachePath) >= song.FileLen)){
			song.Downloaded = 1;
		}
		WS.fileLength(song.SoundCachePath);
		if(playing){
			stopSong();
			if(!CurrentSong.equals(song.SongID)){
				playSong();
			}
		}else{
			if(song.Downloaded == 1){
				txtTrackDescription = (TextView)CurrentView.findViewById(R.id.txtTrackDescription);
				prgTrackPlay = (ProgressBar)CurrentView.findViewById(R.id.prgTrackPlay);
				prgTrackDownload = (ProgressBar)CurrentView.findViewById(R.id.prgTrackDownload);
				imgTrack = (ImageView)CurrentView.findViewById(R.id.imgTrack);
				dlva.setSongValues(CurrentPosition, "Playing File...", R.drawable.stop, (byte)0);
				dlva.notifyDataSetChanged();
				prgTrackPlay.setVisibility(View.GONE);
				prgTrackDownload.setVisibility(View.GONE);
				imgTrack.setVisibility(View.VISIBLE);
				imgTrack.setImageResource(R.drawable.stop);
				txtTrackDescription.setText("Playing File...");
				CurrentSong = song.SongID;
				// Plays the cached file and loops it until stopSong or onPause stops it.
				mPlayer = MediaPlayer.create(mContext, Uri.parse(song.SoundCachePath));
				mPlayer.start();
				mPlayer.setLooping(true);
				playing = true;
			}else{
				downloadSong();
			}
		}
	}
	
	/**
	 * Shows the failure text and stop icon on the tapped row and hides both progress bars.
	 */
	private void failedDownload(){
		txtTrackDescription = (TextView)CurrentView.findViewById(R.id.txtTrackDescription);
		prgTrackPlay = (ProgressBar)CurrentView.findViewById(R.id.prgTrackPlay);
		prgTrackDownload = (ProgressBar)CurrentView.findViewById(R.id.prgTrackDownload);
		imgTrack = (ImageView)CurrentView.findViewById(R.id.imgTrack);
		dlva.setSongValues(CurrentPosition, "Failed to download...", R.drawable.stop, (byte)0);
		dlva.notifyDataSetChanged();
		prgTrackPlay.setVisibility(View.GONE);
		prgTrackDownload.setVisibility(View.GONE);
		imgTrack.setVisibility(View.VISIBLE);
		imgTrack.setImageResource(R.drawable.stop);
		txtTrackDescription.setText("Failed to download...");
	}
	
	/**
	 * Swaps the row's icon for progress bars and records the downloading state in the adapter with
	 * flag 1. It sets downloading before starting the task, so further taps are refused.
	 */
	private void downloadSong(){

		txtTrackDescription = (TextView)CurrentView.findViewById(R.id.txtTrackDescription);
		prgTrackPlay = (ProgressBar)CurrentView.findViewById(R.id.prgTrackPlay);
		prgTrackDownload = (ProgressBar)CurrentView.findViewById(R.id.prgTrackDownload);
		imgTrack = (ImageView)CurrentView.findViewById(R.id.imgTrack);
		imgTrack.setVisibility(View.GONE);
		prgTrackPlay.setVisibility(View.VISIBLE);
		prgTrackPlay.setProgress(0);
		prgTrackDownload.setVisibility(View.VISIBLE);
		txtTrackDescription.setText("Downloading track...");
		dlva.setSongValues(CurrentPosition, "Downloading track...", R.drawable.stop, (byte)1);
		downloading = true;
		downloadSong = new RunDownloadSongTask().execute();
	}

	/**
	 * Artist header: the date line is hidden because artists have no date.
	 */
	private void AddArtistInfo(){
		imgDisco = (ImageView)findViewById(R.id.imgDisco);
		txtName = (TextView)findViewById(R.id.txtName);
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtDescription = (TextView)findViewById(R.id.txtDescription);

		txtDate.setVisibility(View.GONE);
		txtName.setText(artist.Name);
		txtDescription.setText(artist.Bio);
		imgDisco.setImageDrawable(artist.Image);
	}

	/**
	 * Album header, with the cover fetched through WS.getImage from the album's stored image link.
	 */
	private void AddAlbumInfo(){
		imgDisco = (ImageView)findViewById(R.id.imgDisco);
		txtName = (TextView)findViewById(R.id.txtName);
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtDescription = (TextView)findViewById(R.id.txtDescription);

		txtName.setText(album.Name);
		txtDate.setText(album.Date);
		txtDescription.setText(album.Description);
		imgDisco.setImageDrawable(WS.getImage(album.ImageURL));
	}

	/**
	 * Album rows use the adapter's default cell layout.
	 */
	private void AddAlbums(){
		dlva = new DiscographyListViewAdapter(mContext, Albums, "Albums");
		dlva.setPanelColor(theme.getContentPanelColor());
		dlva.setTextColor(theme.getTextColor());
		dlva.setTitleColor(theme.getTitleTextColor());
		lstDisco.setAdapter(dlva);
	}

	/**
	 * Track rows use the track cell layout, which holds the play icon and progress bars.
	 */
	private void AddTracks(){
		dlva = new DiscographyListViewAdapter(mContext, Songs, "Songs");
		dlva.setListViewCellLayout(R.layout.disco_track_cells);
		dlva.setPanelColor(theme.getContentPanelColor());
		dlva.setTextColor(theme.getTextColor());
		dlva.setTitleColor(theme.getTitleTextColor());
		lstDisco.setAdapter(dlva);
	}

	/**
	 * Plain holder for the artist record read by RunWebServiceTask.
	 */
	private class Artist{
		private String Name = "";
		private String Bio = "";
		private Drawable Image = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imgHome:
				finish();
				break;
			case R.id.imgShare:
				String Discog = "";
				shareModule("EllaVex Discography", Discog, theme.getShareURL() + "/" + AppModuleID + "/");
				break;
			default:
				break;
		}
	}
}
