/*
 * Drives the About button in the title bar from raw touch events. Pressing swaps in the pressed
 * image, lifting restores the normal image and opens a dialog that cannot be cancelled and
 * explains how points are earned, and a cancelled touch just restores the image. The activity's
 * onCreate attaches it, and it loads every image through that activity's asset loader.
 */
package com.ralbelia.org;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class AboutTouchListener implements View.OnTouchListener
{
	final Adhome owner;
	private final Button button;
	
	AboutTouchListener(Adhome adhome,Button button)
	{
		owner=adhome;
	    this.button= button;
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
	     boolean ret = false;	
	     switch (event.getAction()) 
	     {        
	        case MotionEvent.ACTION_DOWN:
	            button.setBackgroundDrawable(owner.loadDrawable("about_f.png"));
	         	break;
	        case MotionEvent.ACTION_UP:  
	        	button.setBackgroundDrawable(owner.loadDrawable("about_n.png"));
	        	new AlertDialog.Builder(owner).setTitle("关于")
	        	.setMessage("您只需免费下载安装并使用一次推荐的应用，即可免费获得对应的积分奖励。本产品内所有推荐的应用均为官方提供，经过严格测试的绿色优质免费应用，您可以放心下载安装使用。\n" +
	        			"--------------\n" +
	        			"【获取积分注意事项】:\n" +
	        			"1、您在下载，安装和首次使用推荐应用的过程中，请不要关闭当前应用和退出推荐应用的界面，并且使用推荐应用的时间不低于1分钟，这样才能确保您获得积分。\n" +
	        			"2、如果您安装的推荐应用需要免费注册，登录或阅读许可协议等操作，通常您将在成功登录一次或实际使用一次主要功能后才能获得积分奖励。\n" +
	        			"3、只有安装您之前手机从未安装过的应用才能确保获得积分，获取完成积分后，未再次使用不可轻易删除新安装的推荐应用，否则您今后可能将无法获取更多积分。\n" +
	        			"4、您每天最多只能下载5个推荐的应用；如果遇到网络不顺畅等原有导致安装完成未能立即获得积分，可选择下载其他应用，或隔日再试。\n" +
	        			"5、关于本产品的任何问题或疑问，可随时向我们反馈您遇到的问题。\n" +
	        			"---------\n" +
	        			"推荐的应用均为绿色免费优质应用，请放心下载使用。\n\n")
	        	.setPositiveButton("确定", new AboutConfirmListener(this)).setCancelable(false).show();
	            // Only the release reports the touch as consumed. Returning false on down lets the
	            // Button's own touch handling keep the gesture, so the later up or cancel still
	            // reaches this listener.
	            ret = true;
	            break;
	        case MotionEvent.ACTION_CANCEL:
		        button.setBackgroundDrawable(owner.loadDrawable("about_n.png"));
	            break;
	     }
		 return ret;
	}  
}
