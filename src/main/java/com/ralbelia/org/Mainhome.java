/*
 * Entry object for a host app. Construction with the host's context makes sure the shared score
 * file exists and starts a thread that fetches client information. The object then offers score
 * reading, point spending, opening the offer screen and an update check. The static fields
 * categoryId, baseUrl, checkedVersion and hasUpdate are shared with other classes; Adhome, for
 * instance, builds its list URLs from baseUrl.
 */
package com.ralbelia.org;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;

public class Mainhome extends Activity
{
	Context context;
	String scoreFilePath="";
	String packageName;
	String className;
	String extraParam;
	public static String categoryId="";
	public static String baseUrl="https://www.ads.example";
	StringHelper fileHelper = new StringHelper();
	public AppInfo versionInfo = new AppInfo();
	public static boolean checkedVersion=false;
	public static boolean hasUpdate=false;
	String clientInfoUrl="";
	Handler handler;
	
	public Mainhome(Context context,String category,String extraParam)
	{
		handler = new MainHandler(this);
		this.context=context;
		categoryId=category;
		this.extraParam=extraParam;
		className = context.getClass().getName();
		packageName= context.getPackageName();//获取包名
		// The score file sits in the host package's data directory at the path Adhome also uses,
		// and it is created with "0" only when absent.
		scoreFilePath="/data/data/"+context.getPackageName()+"/SystemLog.db";
		File scoreFile = new File(this.scoreFilePath);
		if(!scoreFile.isFile())
		{
			try
			{
				this.fileHelper.writeScore(this.scoreFilePath,"0");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		new FetchInfoThread(this,category,extraParam,context).start();
	}
	
	public int readScore()
	{
		int score=0;
		try 
    	{
			score = Integer.valueOf(fileHelper.readScore(this.scoreFilePath));
		} 
    	catch(Exception e1) 
    	{ 
		}
		return score;
	}
	
	public void openAdvertise(Context currentContext)
	{
		Intent intent = new Intent();
		intent.putExtra("cid",categoryId);
  		intent.setClass(currentContext, Adhome.class); 
  		currentContext.startActivity(intent);
	}
	
	/**
	 * Spends points only if the balance is non-zero and would not go below zero. For example, 10
	 * minus 3 writes 7 and returns true, while 0 minus 0 or 5 minus 6 returns false; read or write
	 * errors also return false.
	 */
	public boolean deductScore(int value)
	{
		try 
    	{
			int score = Integer.valueOf(fileHelper.readScore(scoreFilePath));
			if(score!=0&&score-value>=0)
			{
				fileHelper.writeScore(scoreFilePath,String.valueOf(score-value));
				return true;
			}
		} 
    	catch(Exception e1) 
    	{
			return false;
		}
    	return false;
	}
	
	public boolean checkUpdate(Context context,AppInfo appInfo) 
	{
		try 
		{
			PackageManager packageManager = context.getPackageManager();
			int curVersion=0;
			try 
			{
				curVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
			}
			// The server version is compared with the installed versionCode, which is 0 if the
			// lookup fails. The dialog opens only when the server number is greater, and a
			// non-numeric value lands in the catch and returns false.
			int compare = Integer.valueOf(appInfo.getAppVerNumb()) - curVersion;
			if(compare>0) 
			{
				new AlertDialog.Builder(context)
						.setTitle("温馨提示:发现了新版本")
						.setMessage(appInfo.getAppMemo().replace("///","\n"))
						.setPositiveButton("马上更新", new UpdateClickListener(this,appInfo,context))
						.setNegativeButton("稍后更新", null)
						.show();
				return true;
			}
		} 
		catch (Exception e) 
		{
			return false;
		}
		return false;
	}
}
