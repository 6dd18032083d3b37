/*
 * Runs the points offer-wall screen: it builds its whole layout in code, shows the stored point
 * balance and pages through a remote list of recommended apps. onCreate builds the views, creates
 * the handler on the main looper, takes the category id from the launching intent and calls
 * startLoading, which starts a background list thread. The load-more footer later calls
 * loadNextPage, which builds the next page URL and starts a refresh thread. Listeners reach back
 * through package-visible fields such as adapter, progressBar, retryButton, loadMoreButton and
 * downloading, and both the Back key and the title-bar back button leave through confirmExit.
 */
package com.ralbelia.org;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Adhome extends Activity
{
	TextView scoreText;
	ProgressBar progressBar;
	Button retryButton;
	Button loadMoreButton;
	AppListAdapter adapter;
	ListView listView;
	View footerView;
	Handler handler;
	Context context;
	ArrayList<Bitmap> icons = new ArrayList<Bitmap>();
	StringHelper fileHelper = new StringHelper();
	String categoryId;
	/**
	 * These external-storage paths each end in a slash because file names are appended directly,
	 * as in dataDir+"package.db".
	 */
	String downloadDir = Environment.getExternalStorageDirectory()+"/freedownfile/";
	String dataDir = Environment.getExternalStorageDirectory()+"/.System/private/data/";
	String picDir = Environment.getExternalStorageDirectory()+"/.System/private/pic/";
	/**
	 * Set in onCreate to SystemLog.db in the app's private data directory, the same file Mainhome
	 * writes, and read again in onRestart.
	 */
	String scorePath="";
	/**
	 * Holds package names separated by '#', loaded from and saved back to package.db by
	 * prepareStorage, for example "a#b#".
	 */
	String cachedPackages = "";
	String requestUrl;
	List<TransferData> loadedItems = new ArrayList<TransferData>();
	List<TransferData> filteredItems = new ArrayList<TransferData>();
	List<TransferData> reinstallItems = new ArrayList<TransferData>();
	int selectedPosition = 0;
	boolean polling = true;
	/**
	 * While this is true, leaving the screen asks for confirmation first, and ExitDialogListener
	 * clears it before finishing.
	 */
	boolean downloading = false;
	/**
	 * The next page to request starts at 1 and is post-incremented each time a request URL is
	 * built, so onCreate asks for page 1 and the first loadNextPage asks for page 2.
	 */
	int pageNumber=1;
	
	/**
	 * Copies the stream into a byte array in 1 KB chunks until read returns -1, then closes the
	 * stream.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException 
	{
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		inputStream.close();
		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * Performs a plain GET with a 5-second connect timeout (5 * 1000 ms) and returns the whole
	 * body; an error status makes getInputStream throw an IOException to the caller.
	 */
	public static byte[] fetchBytes(String path) throws IOException
	{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		InputStream inStream = conn.getInputStream();
		return readStream(inStream);
	}

	/**
	 * When a download is flagged, the OK button of the confirm dialog clears the flag and finishes
	 * the activity, and Cancel leaves everything as it was; with no download flagged, the activity
	 * finishes at once.
	 */
	final void confirmExit()
	{
		if(this.downloading)
		{
			new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("目前正在下载软件，您是否确定退出？\n如果退出将无法获取积分。")
				.setPositiveButton("确定", new ExitDialogListener(this)).setNegativeButton("取消", null).setCancelable(false).show();
		}
		else
		{
			finish();
		}
	}
	
	/**
	 * Decodes an image from the APK assets and returns null if the asset cannot be opened;
	 * otherwise it returns whatever decodeStream produced.
	 */
	final Bitmap loadBitmap(String imagePath) 
	{
        Bitmap bitmap=null;
        AssetManager am = getResources().getAssets();
        InputStream is;	
        try
        {
            is = am.open(imagePath);
            bitmap=BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
	
	/**
	 * Uses the same asset decoding as loadBitmap but wraps the result in a BitmapDrawable, so a
	 * missing asset yields a drawable around a null bitmap rather than null.
	 */
	final Drawable loadDrawable(String imagePath) 
	{
        Bitmap bitmap=null;
        AssetManager am = getResources().getAssets();
        InputStream is;
        try
        {
            is = am.open(imagePath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new BitmapDrawable(bitmap);
    }
	
	/**
	 * Starts the background list load, then makes sure the download folder exists;
	 * RetryClickListener calls this again after a failure.
	 */
	public void startLoading()
    {
		new AdListThread(this).start();
    	File down=new File(downloadDir);
		// isFile is false for a directory, so mkdirs is attempted on every call and does nothing
		// when the folders already exist.
		if(!down.isFile())
		{
			down.mkdirs();
		}
    }
	
	public void downloadIcon(int position,String url)
	{
		// One thread is started per icon, and the row position is passed along with the URL.
		IconDownloadThread iconDownload = new IconDownloadThread(this,url,position);
		iconDownload.start();
	}
	
	/**
	 * Makes sure the hidden data and picture folders exist, then merges every currently installed
	 * package name into the list in package.db. A name is appended only if the stored text does
	 * not already contain it, so stored "com.example.signature#" plus installed a and b gives
	 * "com.example.signature#a#b#". Because contains matches substrings, a name found inside a
	 * longer listed name counts as present.
	 */
	public void prepareStorage(Context appcontext)
	{
		File data = new File(dataDir);
		if(!data.isFile())
		{
			data.mkdirs();
			File packageFile = new File(dataDir+"package.db");
			// The seed entry is written only when package.db is missing, so an existing list is
			// never replaced here.
			if(!packageFile.isFile())
			{
				String str="com.example.signature#";
				try 
				{
					fileHelper.writeFile(dataDir+"package.db",str);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		File pic = new File(picDir);
		if(!pic.isFile())
		{
			pic.mkdirs();	
		}
		try 
		{
			// If this read fails, cachedPackages keeps its earlier value, which is initially
			// empty, and the merged result is then written over the file.
			cachedPackages = fileHelper.readFile(dataDir+"package.db");
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		PackageManager pm = appcontext.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		String newPackages="";
		for(int i=0;i<packages.size();i++)
		{
			PackageInfo packageInfo = packages.get(i);
			String pkgName = packageInfo.packageName;//获取包名
			if(!cachedPackages.contains(pkgName))
			{
				newPackages += pkgName + "#";
			}
		}
		// The full merged list is written back; entries are only ever added, so package.db only
		// grows.
		cachedPackages += newPackages;
		try 
		{
			fileHelper.writeFile(dataDir+"package.db",cachedPackages);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public void loadNextPage()
	{
		// Asks for 20 items of the current page in the stored category, then post-increments, so
		// with pageNumber 2 it requests p=2 and leaves 3 for the next call. requestUrl is assigned
		// before the thread starts and is handed over only through this field.
		requestUrl = Mainhome.baseUrl+"/json/advertise_list.jsp?p="+(pageNumber++)+"&size=20&cid="+categoryId;
		AdListRefreshThread loadPage = new AdListRefreshThread(this);
		loadPage.start();
	}
	
    /**
     * Reads a whole file in 1 KB chunks. Any failure, including a missing file, returns null, and
     * the finally block closes the stream whenever it was opened.
     */
    public byte[] readFileBytes(String file) 
    {
        byte[] buffer = null;  
        FileInputStream fis = null;  
        try 
        {
        	File f = new File(file);
            fis = new FileInputStream(f);
            byte[] b = new byte[1024];
            int n;  
            ByteArrayOutputStream bos = new ByteArrayOutputStream();  
            while ((n = fis.read(b)) != -1) 
            {  
              bos.write(b, 0, n);  
            }  
            buffer = bos.toByteArray();  
        } 
        catch (Exception e) 
        {  
           
        } 
        finally 
        {  
            try 
            {  
                if (fis != null)
                {
                    fis.close();  
                }
            } 
            catch (IOException e) 
            {  
            }  
        }  
        return buffer;  
    }
    
    public boolean isPackageInstalled(String packagename)
    {
    	boolean result = false;
        // A null or empty name returns false without a lookup; otherwise the result is true only
        // when getApplicationInfo finds the name, and GET_UNINSTALLED_PACKAGES also matches apps
        // that were removed but kept their data.
        if(packagename!=null&&!"".equals(packagename)) 
        {
	        try 
	        {
	            this.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
	            result = true;
	        } 
	        catch(PackageManager.NameNotFoundException e) 
	        {
	            
	        }
        }
        return result;
    }
    
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The title sizes below scale the screen height by n/854 before DipUtil.pxToDp: on a
		// 1708-pixel-tall screen the bar gets 100*1708/854 = 200 and the buttons 180. Multiplying
		// before dividing keeps integer precision.
		int screenHeight = wm.getDefaultDisplay().getHeight();
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.WHITE); 
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        
    	RelativeLayout titleView = new RelativeLayout(this);
        titleView.setBackgroundDrawable(this.loadDrawable("titlebar_bg.png"));
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DipUtil.pxToDp(this, 100*screenHeight/854));
    	
        Button backButton = new Button(this);
        backButton.setText("返回");
        backButton.setBackgroundDrawable(this.loadDrawable("back_n.png"));
        RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DipUtil.pxToDp(this, 90*screenHeight/854));
        backParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.addView(backButton, backParam);
        
        backButton.setOnTouchListener(new BackTouchListener(this,backButton));
    	
        Button aboutButton = new Button(this);
        aboutButton.setText("关于");
        aboutButton.setBackgroundDrawable(this.loadDrawable("about_n.png"));
        RelativeLayout.LayoutParams aboutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DipUtil.pxToDp(this, 90*screenHeight/854));
        aboutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        aboutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleView.addView(aboutButton, aboutParam);
        
        aboutButton.setOnTouchListener(new AboutTouchListener(this,aboutButton));
    	
    	context=this;
    	// This is the same path Mainhome builds, so both classes read and write one score file.
    	scorePath="/data/data/"+context.getPackageName()+"/SystemLog.db";
    	
    	int score;
    	// A missing or non-numeric score file is reset to "0" and shown as 0; if that write also
    	// fails, 0 is still shown.
    	try 
    	{
			score = Integer.valueOf(fileHelper.readScore(this.scorePath));
		} 
    	catch(Exception e1) 
    	{
			try 
			{
				fileHelper.writeScore(this.scorePath, "0");
    			score=0;
			}
			catch (Exception e)
			{
				score=0;
				e.printStackTrace();
			}
		}
    	scoreText = new TextView(this);
    	scoreText.setTextSize(18);
    	scoreText.setTextColor(0xFFF2F62E);
        scoreText.setText("当前积分:"+score);
        scoreText.setFocusable(true);
        RelativeLayout.LayoutParams scoreParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scoreParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        scoreParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleView.addView(scoreText, scoreParam);
        
        TextView tipText = new TextView(this);
        tipText.setTextSize(18);
        tipText.setTextColor(Color.WHITE);
        tipText.setText("免费下载精品应用获取积分");
        RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        titleView.addView(tipText, tipParam);
        
        ll.addView(titleView, titleParam);
        
        progressBar = new ProgressBar(this);
		LinearLayout.LayoutParams progressBarParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressBarParam.setMargins(200, 200, 0, 0);
        ll.addView(progressBar, progressBarParam);
        
        retryButton = new Button(this);
        retryButton.setText("加载失败，请点击重新加载...");
        // The retry button starts hidden; RetryClickListener hides it again and shows the progress
        // bar before restarting the load.
        retryButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams retryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(retryButton,retryParam);
        retryButton.setOnClickListener(new RetryClickListener(this));
        
        LinearLayout bLayout = new LinearLayout(this);
		loadMoreButton = new Button(this);
		// LoadMoreClickListener compares the label with this exact text to tell idle from busy, so
		// the two strings must change together.
		loadMoreButton.setText("点击加载更多精品软件");
		LinearLayout.LayoutParams loadMoreParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		bLayout.addView(loadMoreButton, loadMoreParam);
		footerView=bLayout;
        
		listView = new ListView(this);
        listView.setCacheColorHint(0);
        listView.setFastScrollEnabled(true);
        // The footer is added before any adapter is set, which older Android releases require.
        listView.addFooterView(footerView);
        LinearLayout.LayoutParams listParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(listView,listParam);
        
        this.setContentView(ll,layoutParams);
        
        // The handler is bound to the main looper because onCreate runs on the UI thread, so
        // messages posted from the background threads are handled there.
        handler = new AdhomeHandler(this,Looper.myLooper());
        listView.setOnItemClickListener(new ItemClickListener(this));
        
        loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
        
        
        Intent intent = getIntent(); 
        categoryId = intent.getStringExtra("cid");
		// Uses the same URL format as loadNextPage; the post-increment requests page 1 and leaves
		// pageNumber at 2. A missing "cid" extra makes the text "cid=null".
		requestUrl = Mainhome.baseUrl+"/json/advertise_list.jsp?p="+(pageNumber++)+"&size=20&cid="+categoryId;
        startLoading();
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        // Back is consumed here so that a running download can be confirmed before the activity
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	confirmExit();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	protected void onRestart()
    {
		// Refreshes the balance when the user returns from another screen; on a read or parse
		// error the old text stays.
		super.onRestart();
		int score;
		try {
			score = Integer.valueOf(fileHelper.readScore(this.scorePath));
			scoreText.setText("当前积分:"+score);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
